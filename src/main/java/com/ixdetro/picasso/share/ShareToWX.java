/*
 * Sends content from a ShareContentModel to WeChat through the Tencent SDK. share checks that
 * WeChat is installed, that its API is supported and, for the timeline scene, that its API level
 * is high enough. It shows a toast and stops at the first failed check; otherwise it starts a
 * ShareTask. The task builds a thumbnail, wraps the model's fields in the media object chosen by
 * WXOP, and sends one SendMessageToWX.Req whose scene is the caller's target. A missing thumbnail
 * stops the send and shows a failure toast once the task finishes.
 */
package com.ixdetro.picasso.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.util.FileProviderUtils;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.tasknew.AsyncTaskNew;
import com.fingermobi.vj.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class ShareToWX {

    private static final String shareToTimeline = "weixin_timeline";
    private static final String shareToSession = "weixin_session";
    
    private static final int MaxSizeOfBtm = 32767;
    /**
     * Lowest value of getWXAppSupportAPI() at which share allows the timeline scene; it is
     * compared only in share.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    
    
    /**
     * 微信分享类型
     *
     */
    public enum WXOP {
    	IMG, TEXT, WEB_PAGE,Music,Video,
    }
    
    
    /**
     * share_target is passed unchanged into the request scene, so it must be one of the
     * SendMessageToWX.Req scene constants; wxop selects which media object ShareTask builds.
     */
    public static void share(Context context, int share_target, ShareContentModel model, WXOP wxop) {
    	
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "本地无微信，无法分享！", Toast.LENGTH_LONG).show();
            return;
        }

        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(context, "API不支持，无法分享！", Toast.LENGTH_LONG).show();
            return;
        }
        //分享到朋友圈，需要判断版本
        if (share_target == SendMessageToWX.Req.WXSceneTimeline
                && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(context, "当前微信不支持朋友圈", Toast.LENGTH_LONG).show();
            return;
        }

        sendToWX(context, api, share_target, model, wxop);
    }

    private static void sendToWX(final Context context, final IWXAPI api, final int type, final ShareContentModel model, final WXOP wxop) {
        try {
            // Only failures while creating or starting the task are caught here; the work itself
            // runs later in doInBackground, outside this try.
            new ShareTask(context, api, type, model, wxop).execute();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Builds a request id from the prefix plus the current time in milliseconds, e.g. prefix "img"
     * at 12345 ms gives "img12345"; a null prefix yields only the digits.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    static class ShareTask extends AsyncTaskNew<Void, Void, Boolean> {
        private IWXAPI api;
        private Context ctx;
        private int type;
        private ShareContentModel iModel;
        private WXOP wxop;

        public ShareTask(final Context ctx, final IWXAPI api, final int type, final ShareContentModel iModel, WXOP wxop) {
            super();
            this.ctx = ctx;
            this.type = type;
            this.iModel = iModel;
            this.api = api;
            this.wxop = wxop;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
        	Bitmap thumbBmp;
        	// The thumbnail comes from the model's file when a path is set, otherwise from the
        	// launcher icon; it is built before the switch even for TEXT, which never attaches it.
        	if (TextUtils.isEmpty(iModel.getFilePath())) {
        		thumbBmp = ShareUtil.createThumbImage(ctx, R.drawable.ic_launcher);
			} else {
				thumbBmp = ShareUtil.createThumbImage(iModel.getFilePath());
			}

        	// Returning false here skips the request entirely and makes onPostExecute show the
        	// failure toast.
        	if(thumbBmp == null) {
        		return false;
        	}

            WXMediaMessage message = null;
 
            switch (wxop) {
			case IMG:
				
				WXImageObject imageObj = new WXImageObject();
        		// The image is passed as a Uri for the model's file from FileProviderUtils, not as
        		// raw bytes; unlike the other cases, title and description are set only when
        		// non-empty.
        		imageObj.setImagePath(FileProviderUtils.getFileUri(ctx, new File(iModel.getFilePath())));
        		message = new WXMediaMessage();
        		message.mediaObject = imageObj;
        		if (!TextUtils.isEmpty(iModel.getDesc())) {
        			message.description = iModel.getDesc();
				}
        		if (!TextUtils.isEmpty(iModel.getTitle())) {
        			message.title = iModel.getTitle();
				}
        		message.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
        		
				break;
			case TEXT:
				
				WXTextObject textObj = new WXTextObject();
				textObj.text = iModel.getDesc();
				message = new WXMediaMessage(textObj);
				message.title = iModel.getTitle();
				message.description = iModel.getDesc();
				message.description = iModel.getDesc();
				break;
				
			case WEB_PAGE:
				
				WXWebpageObject webPage = new WXWebpageObject();
				// Web page, music and video follow the same shape: the model's target URL goes
				// into the type-specific URL field, title and description are copied as is, and
				// the thumbnail is attached.
				webPage.webpageUrl = iModel.getShowTartgUrl();
				message = new WXMediaMessage(webPage);
				message.title = iModel.getTitle();
				message.description = iModel.getDesc();

				message.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				break;
				
			case Music:
				
				WXMusicObject music = new WXMusicObject();
				music.musicUrl = iModel.getShowTartgUrl();
				message = new WXMediaMessage(music);
				message.title = iModel.getTitle();
				message.description = iModel.getDesc();
				
				message.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				break;
				
			case Video:
				
				WXVideoObject video = new WXVideoObject();
				video.videoUrl = iModel.getShowTartgUrl();
				message = new WXMediaMessage(video);
				message.title = iModel.getTitle();
				message.description = iModel.getDesc();
				
				message.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				break;

			default:
				break;
			}

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = message;
            req.scene = type;
            // true is returned as soon as sendReq is called, whatever sendReq itself returns, so
            // the toast in onPostExecute reports only a missing thumbnail.
            api.sendReq(req);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                Toast.makeText(ctx, "分享失败", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
