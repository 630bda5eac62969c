/*
 * Posts a content model to Sina Weibo as one multi-part message. shareTextAndMedia first checks
 * through WeiBoUtil that the Weibo API is ready and the client is installed. It then builds
 * optional text, image and web page parts and passes them to the shared Weibo API instance. A web
 * page part also gets a JPEG thumbnail encoded by setThumbImage.
 */
package com.ixdetro.picasso.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.WeiBoUtil;
import com.telrara.livewallpaper.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ShareToSinaWeibo {
	public static String tag = ShareToSinaWeibo.class.getName();

	public enum SinaWeiboMediaType{
		WebPage,
		Music,
		Video,
		Voice
	}

	/**
	 * The checks run in order and stop at the first failure, each with its own toast: a check
	 * still in progress, no API object, then no installed client. The null check must come before
	 * isWBAppInstalled to avoid a NullPointerException.
	 */
	public static boolean isInstalledSinaWeiBo(Context context){
		// 判断是否安装微博客户端
		if(WeiBoUtil.getInstance().isWeiboChecking()) {
			ToastUtil.showToast(context, R.string.login_sina_valid_checking);
			return false;
		}
		if(WeiBoUtil.getInstance().getWbapi() == null){
			ToastUtil.showToast(context, R.string.share_sina_not_support);
			return false;
		}
		if (WeiBoUtil.getInstance().getWbapi().isWBAppInstalled()) {
		} else {
			ToastUtil.showToast(context, R.string.sinaweibo_no_installed);
			return false;
		}
		return true;
	}
	/**
	 * 分享文本和媒体
	 */
	public static void shareTextAndMedia(Context context, ShareContentModel shareContentModel){
		if(!isInstalledSinaWeiBo(context)){
			return;
		}
		TextObject textObject = null;
		if(!TextUtils.isEmpty(shareContentModel.getDesc())){
			textObject = new TextObject();
			textObject.text = shareContentModel.getDesc();
		}
		//图片微博消息
		ImageObject imageObject = null;
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, so the image
		// part may carry no bitmap.
		if(!TextUtils.isEmpty(shareContentModel.getFilePath())) {
			imageObject = new ImageObject();
			imageObject.setImageData(BitmapFactory.decodeFile(shareContentModel.getFilePath()));
		}
		SinaWeiboMediaModel mediaModel = shareContentModel.getSinaWeiboMediaModel();
		// With a media model of any type other than WebPage, neither branch sends, so not even the
		// text or image part is posted.
		if(mediaModel != null){
			// only web pages are sent; other media types are not shared
			if(mediaModel.type == SinaWeiboMediaType.WebPage) {
				LogUtil.i(tag, "SinaWeiboMediaType.WebPage");
				WebpageObject mediaObject = new WebpageObject();
				// Each web page object gets a fresh random UUID as its identifier.
				mediaObject.identify = UUID.randomUUID().toString();
				mediaObject.title = mediaModel.title;
				mediaObject.description = mediaModel.description;
				setThumbImage(context, mediaObject, mediaModel.thumbImagePath);
				mediaObject.actionUrl = mediaModel.actionUrl;
				sendWeiBoMessage((Activity)context, textObject, imageObject, mediaObject);
			}
		} else {
			sendWeiBoMessage((Activity)context, textObject, imageObject, null);
		}

	}

    private static void sendWeiBoMessage(Activity activity, TextObject textObject, ImageObject imageObject, WebpageObject webpageObject) {
            LogUtil.i("ShareToSinaWeibo", "sendWeiBoMessage sendMultiMessage");
            sendMultiMessage(activity, textObject, imageObject, webpageObject);
    }

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private static void sendMultiMessage(Activity context, TextObject textObject, ImageObject imageObject,
			WebpageObject webpageObject) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Null parts are skipped, so the message holds only the parts that were built; with no
		// description, image or media model it is sent with no parts.
		if (textObject != null) {
			weiboMessage.textObject = textObject;
		}
		if (imageObject != null) {
			weiboMessage.imageObject = imageObject;
		}
		if (webpageObject != null) {
			weiboMessage.mediaObject = webpageObject;
		}

		WeiBoUtil.getInstance().getWbapi().shareMessage(context, weiboMessage, true);
	}

	private final static int MaxSizeOfBtm = 32767;
	/**
	 * function:设置缩略图，路径为空时使用应用图标。
	 *
	 */
	private static void setThumbImage(Context context, WebpageObject mediaObject, String path) {
		ByteArrayOutputStream baos = null;
		Bitmap bmp = null;
		if(TextUtils.isEmpty(path)) {
			bmp = ShareUtil.createThumbImage(context, com.fingermobi.vj.R.drawable.ic_launcher);
		} else {
			bmp = ShareUtil.createThumbImage(path);
		}
		// If createThumbImage returns null, compress throws a NullPointerException that the catch
		// logs, leaving thumbData unset; otherwise the bitmap is encoded as JPEG at quality 85.
		try{
			baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			mediaObject.thumbData = baos.toByteArray();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if (null != baos){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
