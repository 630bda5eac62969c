/*
 * Builds share requests for social platforms and hands them to Share, either straight from a
 * caller or through a popup menu. The public menu entry points pick a menu mask and a content kind
 * (1 text, 2 image, 3 web page) and all funnel into initShareMenu, whose listener routes each
 * tapped platform through initShareByContentType. Image and web-page shares resolve the picture
 * first: a value not starting with "http" is used as a local file path, otherwise
 * DownloadShareImageTask fetches it and the share is issued from its doShare callback. Web-page
 * shares end in the private shareWeb, which fills a ShareContentModel and adds Sina Weibo media
 * data when that platform is chosen.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.ixdetro.picasso.share.Share;
import com.ixdetro.picasso.share.ShareContentModel;
import com.ixdetro.picasso.share.ShareToSinaWeibo;
import com.ixdetro.picasso.share.ShareType;
import com.ixdetro.picasso.share.SinaWeiboMediaModel;
import com.ixdetro.picasso.view.common.ShareMenuLayout;
import com.telrara.livewallpaper.task.DownloadShareImageTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.video.UmengAnaUtil;

import java.io.File;

public class ShareUtil {
    private static final String tag = ShareUtil.class.getSimpleName();

    /**
     * Opens the share menu with the SHOW_DISABLE_BAIDU mask and content kind 1, so initShareMenu
     * also applies its narrower text mask and a tapped platform receives a text share with no
     * image attached.
     */
    public static void initShareText(final Context context,
            final String imageURL, final String title, final String msg,
            final String shareURL) {
        initShareMenu(context, ShareMenuLayout.SHOW_DISABLE_BAIDU, 1, imageURL, title, msg,
                shareURL);
    }

    /**
     * Same flow as initShareText but with the SHOW_ALL_SHARE mask and content kind 2, so a tapped
     * platform shares the picture at imageURL, downloaded first when it is an http address.
     */
    public static void initShareImg(final Context context,
            final String imageURL, final String title, final String msg,
            final String shareURL) {
        initShareMenu(context, ShareMenuLayout.SHOW_ALL_SHARE, 2, imageURL, title, msg,
                shareURL);
    }

    /**
     * Shares a web page to one given platform without a menu. For Sina Weibo the attribution
     * suffix is appended to msg, or used alone when msg is empty, and passed on as desc, which the
     * private shareWeb uses only for the Weibo media description; the untouched msg still becomes
     * the content model's description.
     */
    public static void shareWeb(final Context context, ShareType shareType,
            String imageURL, final String title, String msg,
            final String shareURL) {
        LogUtil.i(tag, "shareURL = " + shareURL);
        if (shareType == ShareType.Sina_weibo) {
            String sinamsg = !TextUtils.isEmpty(msg) ? msg + "(来自@安卓壁纸)"
                    : "(来自@安卓壁纸)";
            initShareWebPage(context, shareType, imageURL, shareURL, title,
                    sinamsg, msg);
        } else {
            initShareWebPage(context, shareType, imageURL, shareURL, title,
                    msg, msg);
        }
    }

    /**
     * Opens the menu for a web-page share (content kind 3) using the SHOW_DISABLE_BAIDU mask.
     */
    public static void initShareWeb(final Context context,
            final String imageURL, final String title, final String msg,
            final String shareURL) {
        initShareMenu(context, ShareMenuLayout.SHOW_DISABLE_BAIDU, 3, imageURL, title, msg, shareURL);
    }

    /**
     * Lets the caller supply its own menu mask; initShareMenu still intersects it with its own bit
     * mask before building the layout.
     */
    public static void initShareWeb(final Context context, int menu,
            final String imageURL, final String title, final String msg,
            final String shareURL) {
        LogUtil.i(tag, "shareURL = " + shareURL);
        initShareMenu(context, menu, 3, imageURL, title, msg, shareURL);
    }

    // shareMenuType: 1 = text, 2 = image, 3 = web page
    public static void initShareMenu(final Context context, int menu,
            final int shareMenuType, final String imageURL,
            final String title, final String msg, final String shareURL) {
        // Only an Activity context can host the popup, so any other context returns with nothing
        // shown and no analytics recorded.
        if (!(context instanceof Activity)) {
            return;
        }
        LogUtil.i(tag, "share imageurl === " + imageURL);
        // keep only the known menu entry bits; text shares offer fewer entries
        menu = menu & 0x1111111;
        // When shareMenuType is 1 the already-masked value is narrowed again, for example a menu
        // of 0x1111111 becomes 0x1001001, keeping three of its seven set bits; kinds 2 and 3 pass
        // the first result through unchanged.
        ShareMenuLayout menuLayout = ShareMenuLayout.createMenuLayout(context,
                shareMenuType == 1 ? menu & 0x1001001 : menu);
        // The returned popup is captured by the listener below and dismissed in onClickFinish.
        final PopupWindow mShareMenu = menuLayout.show();
        // Every platform callback follows the same order: build and send the share through
        // initShareByContentType, then report the platform name to UmengAnaUtil with the same
        // "web_chose" label, whatever the content kind.
        menuLayout.setonShareListener(new ShareMenuLayout.ShareListener() {

            @Override
            public void onWxTimeline() {
                initShareByContentType(ShareType.WX_Timeline, msg);
                UmengAnaUtil.analyticsShare(context, "wxtimeline", "web_chose");
            }

            @Override
            public void onWxSession() {
                initShareByContentType(ShareType.WX_Session, msg);
                UmengAnaUtil.analyticsShare(context, "wxsession", "web_chose");
            }

            @Override
            public void onSinaWb() {
                // Only Weibo gets the fixed attribution suffix; an empty or null msg becomes just
                // the suffix, so shareMsg is never empty on this path and the fallback
                // descriptions in the text and image builders are not reached.
                String sinamsg = msg;
                if (!TextUtils.isEmpty(sinamsg)) {
                    sinamsg = sinamsg + "(来自@安卓壁纸)";
                } else {
                    sinamsg = "(来自@安卓壁纸)";
                }
                initShareByContentType(ShareType.Sina_weibo, sinamsg);
                UmengAnaUtil.analyticsShare(context, "sinawb", "web_chose");
            }

            @Override
            public void onQQ() {
                initShareByContentType(ShareType.QQ, msg);
                UmengAnaUtil.analyticsShare(context, "qq", "web_chose");
            }

            @Override
            public void onQzone() {
                initShareByContentType(ShareType.QZONE, msg);
                UmengAnaUtil.analyticsShare(context, "qzone", "web_chose");
            }

            @Override
            public void onOther() {
                initShareByContentType(ShareType.Other, msg);
                UmengAnaUtil.analyticsShare(context, "other", "web_chose");
            }

            // Builds an image share for the chosen platform. The description first set from msg is
            // always replaced, by shareMsg when it is non-empty or by a fixed fallback text
            // otherwise; imageURL must be non-null here because startsWith is called on it.
            private void initShareImage(ShareType shareType, String shareMsg) {
                // Anything not beginning with "http" is taken as a local file path and shared at
                // once on this thread, with no download.
                if (!imageURL.startsWith("http")) {
                    ShareContentModel shareContentModel = new ShareContentModel();
                    shareContentModel.setTitle(title);
                    shareContentModel.setDesc(msg);
                    shareContentModel.setShowTartgUrl(shareURL);
                    if (!TextUtils.isEmpty(shareMsg)) {
                        shareContentModel.setDesc(shareMsg);
                    } else {
                        shareContentModel.setDesc("安卓动态壁纸");
                    }
                    shareContentModel.setImgFile(imageURL);
                    LogUtil.i(this,
                            "share download image finish file path = "
                                    + imageURL);
                    Share.shareImage(context, shareType, shareContentModel);
                    return;
                }
                // Remote images are fetched first and the share is sent from doShare, which
                // receives the downloaded file or null; with null the model simply carries no
                // image file.
                new DownloadShareImageTask(context, imageURL) {
                    @Override
                    public void doShare(File file) {
                        ShareContentModel shareContentModel = new ShareContentModel();
                        shareContentModel.setTitle(title);
                        shareContentModel.setDesc(msg);
                        shareContentModel.setShowTartgUrl(shareURL);
                        if (!TextUtils.isEmpty(shareMsg)) {
                            shareContentModel.setDesc(shareMsg);
                        } else {
                            shareContentModel.setDesc("安卓壁纸，美化你的手机");
                        }
                        if (file != null) {
                            shareContentModel.setImgFile(file.getAbsolutePath());
                        }
                        LogUtil.i(this,
                                "share download image finish file path = "
                                        + (file != null ? file.getAbsolutePath() : null));
                        Share.shareImage(context, shareType, shareContentModel);
                    }
                }.execute();
            }

            // Text shares always carry an empty image path, so no picture is attached whatever
            // imageURL holds.
            private void initShareText(ShareType shareType, String shareMsg) {
                ShareContentModel shareContentModel = new ShareContentModel();
                shareContentModel.setTitle(title);
                if (!TextUtils.isEmpty(shareMsg)) {
                    shareContentModel.setDesc(shareMsg);
                } else {
                    shareContentModel.setDesc("安卓壁纸，美化你的手机");
                }
                shareContentModel.setShowTartgUrl(shareURL);
                shareContentModel.setImgFile("");
                Share.shareText(context, shareType, shareContentModel);
            }

            // Dispatches on the content kind captured from initShareMenu; any value other than 1,
            // 2 or 3 sends nothing, although the calling callback still records analytics.
            private void initShareByContentType(ShareType shareType,
                    String shareMsg) {
                if (shareMenuType == 1) {
                    initShareText(shareType, shareMsg);
                } else if (shareMenuType == 2) {
                    initShareImage(shareType, shareMsg);
                }else if (shareMenuType == 3) {
                    // Web pages go through initShareWebPage with shareMsg as desc and the original
                    // msg as the final description, so a changed shareMsg such as the Weibo suffix
                    // reaches only the Weibo media description.
                    ShareUtil.initShareWebPage(context, shareType, imageURL, shareURL, title, shareMsg, msg);
                }
            }

            @Override
            public void onClickFinish() {
                mShareMenu.dismiss();
            }
        });
    }

    /**
     * Resolves the thumbnail for a web-page share and then calls the private shareWeb. An empty or
     * null imageURL shares with no thumbnail, a non-http value is wrapped as a local File without
     * checking that it exists, and an http address is downloaded and shared from doShare once the
     * task hands back its file.
     */
    public static void initShareWebPage(final Context context,
            final ShareType shareType, final String imageURL,
            final String shareURL, final String title, final String desc, final String msg) {
        if (TextUtils.isEmpty(imageURL)) {
            shareWeb(context, shareType, shareURL, null, title, desc, msg);
        } else {
            if (!imageURL.startsWith("http")) {
                shareWeb(context, shareType, shareURL, new File(imageURL), title,
                        desc, msg);
                return;
            }
            new DownloadShareImageTask(context, imageURL) {
                @Override
                public void doShare(File file) {
                    ShareUtil.shareWeb(context, shareType, shareURL, file, title,
                            desc, msg);
                }
            }.execute();
        }
    }

    /**
     * Assembles the final web-page model. Its description is descFinal, stripped of the marker
     * text for QQ and Qzone, while for Sina Weibo a web-page media model is added whose
     * description comes from desc instead.
     */
    private static void shareWeb(final Context context,
            final ShareType shareType, final String shareURL, File file,
            final String title, final String desc, final String descFinal) {
        ShareContentModel shareContentModel = new ShareContentModel();
        shareContentModel.setTitle(title);
        shareContentModel.setDesc(descFinal);
        if (shareType == ShareType.QQ || shareType == ShareType.QZONE) {
            shareContentModel.setDesc(opTencentDesc(descFinal));
        }
        shareContentModel.setShowTartgUrl(shareURL);
        if (file != null) {
            shareContentModel.setImgFile(file.getAbsolutePath());
        }
        LogUtil.i("WebClient", "share url = " + shareURL);
        if (shareType == ShareType.Sina_weibo) {
            SinaWeiboMediaModel sinaWeiboMediaModel = new SinaWeiboMediaModel();
            sinaWeiboMediaModel.type = ShareToSinaWeibo.SinaWeiboMediaType.WebPage;
            sinaWeiboMediaModel.title = title;
            // When desc is empty the description field is never assigned, so defaultText below
            // copies whatever value the media model already holds there.
            if (!TextUtils.isEmpty(desc)) {
                sinaWeiboMediaModel.description = desc;
            }
            sinaWeiboMediaModel.actionUrl =
                    shareURL;
            // This copy must come after the description assignment above, since defaultText takes
            // that field's current value.
            sinaWeiboMediaModel.defaultText =
                    sinaWeiboMediaModel.description;
            if (file != null) {
                sinaWeiboMediaModel.thumbImagePath = file.getAbsolutePath();
            }
            shareContentModel.setSinaWeiboMediaModel(sinaWeiboMediaModel);
        }
        Share.shareWebPage(context, shareType, shareContentModel);
    }

    /**
     * 15 is the length of the marker string, including its trailing space. When the marker is
     * found anywhere, those 15 characters are removed from where it was found.
     */
    private static String opTencentDesc(String desc) {
        // Null yields an empty string so QQ and Qzone never get a null description; only the first
        // occurrence of the marker is removed, e.g. "ab" + marker + "cd" becomes "abcd".
        if (desc == null) {
            return "";
        }
        int index = desc.indexOf("我在@安卓壁纸 #发现视频# ");
        if (index != -1) {
            desc = desc.substring(0, index) + desc.substring(index + 15, desc.length());
        }
        return desc;
    }

    /**
     * Shares an image to one platform without a menu and always downloads url through
     * DownloadShareImageTask, with no local-path shortcut. The no-argument Handler binds to the
     * calling thread's Looper, so this must be called from a thread that has one, and the download
     * starts only when that loop runs the posted task.
     */
    public static void initShareImage(final Context context,
            final ShareType shareType, final String url, final String title,
            final String desc, final String targurl) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                new DownloadShareImageTask(context, url) {
                    @Override
                    public void doShare(File file) {
                        ShareContentModel shareContentModel = new ShareContentModel();
                        shareContentModel.setTitle(title);
                        shareContentModel.setDesc(desc);
                        shareContentModel.setShowTartgUrl(targurl);
                        if (file != null) {
                            shareContentModel.setImgFile(file.getAbsolutePath());
                        }
                        Share.shareImage(context, shareType, shareContentModel);
                    }
                }.execute();
            }

        });
    }
}
