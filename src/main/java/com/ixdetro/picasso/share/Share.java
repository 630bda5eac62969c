/*
 * Routes a share request to the helper for the chosen platform and then reports the channel to
 * analytics. Each of the four public methods walks the same ShareType chain: WeChat session and
 * timeline go to ShareToWX with a scene and a WXOP kind, Sina Weibo goes to ShareToSinaWeibo,
 * Other goes to the system chooser in ShareToOther, and QQ and QZone go to their helpers with an
 * integer key type. The methods differ only in the WXOP kind, the integers given to QQ and QZone,
 * and the analytics label. No state is kept, and the order is always dispatch first, analytics
 * second.
 */
package com.ixdetro.picasso.share;

import android.content.Context;
import android.text.TextUtils;

import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;

/**
 * 分享 入口类
 */
public class Share {

    public static final int SHARE_TEXT = 0x01;  //文字
    public static final int SHARE_IMAGE = 0x02; //图片
    public static final int SHARE_WEBPAGE = 0x03; //页面

    /**
     * 分享图片
     *
     * @param mContext
     */
    public static void shareImage(Context mContext, ShareType type, ShareContentModel shareContent) {

        // Stays empty when type matches no branch, null included; nothing is shared then, yet the
        // analytics call at the end still runs with an empty channel.
        String channel = "";

        if (type == ShareType.WX_Session) {
            ShareToWX.share(mContext, SendMessageToWX.Req.WXSceneSession, shareContent, ShareToWX.WXOP.IMG);
            channel = "wx_session";
        } else if (type == ShareType.WX_Timeline) {
            ShareToWX.share(mContext, SendMessageToWX.Req.WXSceneTimeline, shareContent, ShareToWX.WXOP.IMG);
            channel = "wx_timeline";
        } else if (type == ShareType.Sina_weibo) {
            // Weibo takes the same path for image, web page and text shares, so what is posted
            // depends only on the content model's fields.
            ShareToSinaWeibo.shareTextAndMedia(mContext, shareContent);
            channel = "sina_weibo";
        } else if (type == ShareType.Other) {
            // An empty or null file path falls back to a plain-text share, so an image share with
            // no file still opens a chooser.
            if (TextUtils.isEmpty(shareContent.getFilePath())) {
                ShareToOther.shareText(mContext, shareContent);
            } else {
                ShareToOther.share(mContext, new File(shareContent.getFilePath()), shareContent);
            }
            channel = "other";
        } else if (type == ShareType.QQ) {
            // The integer is placed in the QQ bundle as SHARE_TO_QQ_KEY_TYPE; image shares pass 5
            // here while web page and text shares pass 1.
            ShareToQQ.share(mContext, 5, shareContent);
            channel = "qq";
        } else if(type == ShareType.QZONE){
            // QZone receives 1 here, 0 for web pages and 1 for text, and the value becomes the
            // bundle's key type.
            ShareToQZone.share(mContext, 1, shareContent);
            channel = "qq_zone";
        }
        UmengAnaUtil.analyticsShare(mContext, channel, "image");
    }

    /**
     * 分享页面
     *
     * @param mContext
     */
    public static void shareWebPage(Context mContext, ShareType type, ShareContentModel shareContent) {
        String channel = "";
        if (type == ShareType.WX_Session) {
            ShareToWX.share(mContext, SendMessageToWX.Req.WXSceneSession, shareContent, ShareToWX.WXOP.WEB_PAGE);
            channel = "wx_session";
        } else if (type == ShareType.WX_Timeline) {
            ShareToWX.share(mContext, SendMessageToWX.Req.WXSceneTimeline, shareContent, ShareToWX.WXOP.WEB_PAGE);
            channel = "wx_timeline";
        } else if (type == ShareType.Sina_weibo) {
            ShareToSinaWeibo.shareTextAndMedia(mContext, shareContent);
            channel = "sina_weibo";
        } else if (type == ShareType.Other) {
            if (TextUtils.isEmpty(shareContent.getFilePath())) {
                ShareToOther.shareText(mContext, shareContent);
            } else {
                ShareToOther.share(mContext, new File(shareContent.getFilePath()), shareContent);
            }
            channel = "other";
        } else if (type == ShareType.QQ) {
            ShareToQQ.share(mContext, 1, shareContent);
            channel = "qq";
        }else if(type == ShareType.QZONE){
            ShareToQZone.share(mContext, 0, shareContent);
            channel = "qq_zone";
        }

        UmengAnaUtil.analyticsShare(mContext, channel, "web");
    }

    /**
     * 分享文字
     *
     * @param mContext
     * @param shareContent
     */
    public static void shareText(Context mContext, ShareType type, ShareContentModel shareContent) {
        String channel = "";
        if (type == ShareType.WX_Session) {
            ShareToWX.share(mContext, SendMessageToWX.Req.WXSceneSession, shareContent, ShareToWX.WXOP.TEXT);
            channel = "wx_session";
        } else if (type == ShareType.WX_Timeline) {
            ShareToWX.share(mContext, SendMessageToWX.Req.WXSceneTimeline, shareContent, ShareToWX.WXOP.TEXT);
            channel = "wx_timeline";
        } else if (type == ShareType.Sina_weibo) {
            ShareToSinaWeibo.shareTextAndMedia(mContext, shareContent);
            channel = "sina_weibo";
        } else if (type == ShareType.Other) {
            // Text shares ignore any file path and always use the text/plain chooser.
            ShareToOther.shareText(mContext, shareContent);
            channel = "other";
        } else if (type == ShareType.QQ) {
            ShareToQQ.share(mContext, 1, shareContent);
            channel = "qq";
        } else if(type == ShareType.QZONE){
            ShareToQZone.share(mContext, 1, shareContent);
            channel = "qq_zone";
        }

        UmengAnaUtil.analyticsShare(mContext, channel, "text");
    }

    public static void share(Context context, ShareType type, int operation, ShareContentModel shareContent) {
        String channel = "";
        if (type == ShareType.WX_Session) {
            // operation indexes WXOP by ordinal, so a value below zero or not less than
            // WXOP.values().length throws ArrayIndexOutOfBoundsException before anything is
            // shared.
            ShareToWX.share(context, SendMessageToWX.Req.WXSceneSession, shareContent, ShareToWX.WXOP.values()[operation]);
            channel = "wx_session";
        } else if (type == ShareType.WX_Timeline) {
            ShareToWX.share(context, SendMessageToWX.Req.WXSceneTimeline, shareContent, ShareToWX.WXOP.values()[operation]);
            channel = "wx_timeline";
        } else if (type == ShareType.Sina_weibo) {
            ShareToSinaWeibo.shareTextAndMedia(context, shareContent);
            channel = "sina_weibo";
        } else if (type == ShareType.Other) {
            if (TextUtils.isEmpty(shareContent.getFilePath())) {
                ShareToOther.shareText(context, shareContent);
            } else {
                ShareToOther.share(context, new File(shareContent.getFilePath()), shareContent);
            }
            channel = "other";
        } else if (type == ShareType.QQ) {
            // Unlike the WeChat branches, operation is passed through here as the raw QQ key type,
            // not as a WXOP ordinal.
            ShareToQQ.share(context, operation, shareContent);
            channel = "qq";
        }  else if(type == ShareType.QZONE){
            ShareToQZone.share(context, operation, shareContent);
            channel = "qq_zone";
        }
        UmengAnaUtil.analyticsShare(context, channel, "default");
    }
}
