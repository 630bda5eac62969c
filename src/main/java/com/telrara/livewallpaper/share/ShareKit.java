/*
 * Wires social sharing through two SDKs: UMeng's social service for WeChat, WeChat Moments, QQ and
 * QZone, and the Weibo share API for Sina Weibo. init must run first, because every other method
 * uses the controller and Weibo API that it stores in static fields. setShareContent builds one
 * content object per UMeng platform and fills the shared Weibo message. share then opens UMeng's
 * panel. shareMult, shareNext and shareToPlatform walk a list of platforms one at a time, sending
 * Sina through the Weibo API and the rest through direct share. All state is static, so each
 * setShareContent or shareMult call replaces what an earlier caller set.
 */
package com.telrara.livewallpaper.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdetro.open.sina.AccessTokenKeeper;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.ArrayList;

public class ShareKit {

	private static UMSocialService mController;
	private static IWeiboShareAPI mWeiboShareAPI;
	/**
	 * One message is reused across calls. setShareContent overwrites its text and image, and
	 * shareToSinaWeibo sends it.
	 */
	private static WeiboMultiMessage mWeiboMessage = new WeiboMultiMessage();

	/**
	 * Creates the UMeng controller and registers the app with the Weibo API. A non-null response
	 * makes it check the activity's launching intent for a Weibo reply. It then registers the
	 * WeChat, Moments, QQ and QZone handlers with UMeng.
	 */
	public static void init(Activity activity, IWeiboHandler.Response response) {

		LogUtil.e(activity, "initShareKit", "response=" + response);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY", false);
		mWeiboShareAPI.registerApp();
		if (response != null) {
			mWeiboShareAPI.handleWeiboResponse(activity.getIntent(), response);
		}
		// 添加微信平台
		addWXPlatform(activity);
		
		addQQQZonePlatform(activity);
		
	}

	/**
	 * Relies on init having set mWeiboShareAPI.
	 */
	public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response){
		mWeiboShareAPI.handleWeiboResponse(intent, response);
	}
	
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogUtil.e(activity, "onActivityResult", "requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Looks up the SSO handler registered for this request code. When none matches, the result
		// is ignored.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler( requestCode ) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private static void addWXPlatform(Context context) {
		
		LogUtil.e(context, "addWXPlatform");
		
		// Two handlers share the same credentials. The first registers WeChat chat, and the
		// second, flagged with setToCircle(true), registers Moments.
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.addToSocialSDK();
	
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * @功能描述 : 添加QQ和Qzone平台
	 */
	private static void addQQQZonePlatform(Activity activity) {
		// QQ and QZone are registered with the same app id and key.
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey);
		qqSsoHandler.addToSocialSDK();
		
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	public static void setShareContent(Activity activity, String title, String text, String imgPath, String webUrl) {

		// An empty or null title falls back to the app name.
		if (TextUtils.isEmpty(title)) {
			title = activity.getString(R.string.app_name);
		}
		LogUtil.e(activity, "setShareContent", "title=" + title
				+ ", text=" + text
				+ ", imgPath=" + imgPath
				+ ", webUrl=" + webUrl);
		
		UMImage localImage = null;
		BitmapDrawable bitmapDrawable = null;
		Bitmap bitmap = null;
		File imgFile = new File(imgPath);
		// An existing local file is shrunk to a 150 by 150 thumbnail. A path starting with "http:"
		// is used as a remote image. Anything else shows a toast and returns before any content is
		// touched, so content from an earlier call stays in place.
		if (imgFile.exists()) {
			bitmap = ImageUtil.extractThumbNail(imgPath, 150, 150, true);
			localImage = new UMImage(activity, bitmap);
		} else {
			if (imgPath.startsWith("http:")) {
				localImage = new UMImage(activity, imgPath);
			} else {
				ToastS.makeText(activity, "分享的图片不存在");
				return;
			}
		}
		
		TextObject textObject = new TextObject();
		// The Weibo text joins the text and the URL with a space; for example, text "Nice" and URL
		// "u" give "Nice u".
		textObject.text = text + " " + webUrl;
		mWeiboMessage.mediaObject = textObject;
		ImageObject imageObject = new ImageObject();
		// Only a local file yields a bitmap. For a remote image, Weibo gets the launcher icon
		// instead, since nothing is downloaded here.
		if (bitmap != null) {
			imageObject.setImageObject(bitmap);
		} else {
			bitmapDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_launcher);
			imageObject.setImageObject(bitmapDrawable.getBitmap());
		}
		mWeiboMessage.imageObject = imageObject;
		
		// wxSession
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// The four UMeng content objects carry the same text, image and target URL, and each is
		// handed to the controller.
		weixinContent.setShareContent(text);
		weixinContent.setTitle(title);		
		weixinContent.setShareImage(localImage);
		weixinContent.setTargetUrl(webUrl);
		mController.setShareMedia(weixinContent);
	
		// wxTimeline
		CircleShareContent wxcircleContent = new CircleShareContent();
		wxcircleContent.setShareContent(text);
		// Moments uses the text as its title too, while chat, QQ and QZone use title.
		wxcircleContent.setTitle(text);
		wxcircleContent.setShareImage(localImage);
		wxcircleContent.setTargetUrl(webUrl);;
		mController.setShareMedia(wxcircleContent);
		
		// qqSession
		QQShareContent qqContent = new QQShareContent();
		qqContent.setShareContent(text);
		qqContent.setTitle(title);
		qqContent.setShareImage(localImage);
		qqContent.setTargetUrl(webUrl);
		mController.setShareMedia(qqContent);
		
		// qZoneSession
		QZoneShareContent qzoneContent = new QZoneShareContent();
		qzoneContent.setShareContent(text);
		qzoneContent.setTitle(title);
		qzoneContent.setShareImage(localImage);
		qzoneContent.setTargetUrl(webUrl);
		mController.setShareMedia(qzoneContent);
	}

	public static void share(final Activity activity) {
		// 设置分享平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ);

		// 打开分享面板
		mController.openShare(activity, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platforms, int eCode, SocializeEntity entity) {
				LogUtil.e(activity, "openShare", "platforms=" + platforms
						+ " eCode: " + eCode + " entity: " + entity);
			}
		});
	}
	
	private static ArrayList<SHARE_MEDIA> mPlatforms;
	/**
	 * Starts at -1, so the first shareNext moves it to 0.
	 */
	private static int mPlatformIndex;
	
	/**
	 * Replaces any list already in progress. An empty list shares nothing.
	 */
	public static void shareMult(Activity activity, ArrayList<SHARE_MEDIA> platforms) {
		LogUtil.e(activity, "shareMult", "platforms=" + platforms);
		mPlatforms = platforms;
		mPlatformIndex = -1;
		if (!mPlatforms.isEmpty()) {
			shareNext(activity);
		}
	}
	
	public static void shareNext(Activity activity) {
		// Advances one step and shares to the platform there. Past the end of the list it does
		// nothing.
		mPlatformIndex++;
		if (mPlatformIndex < mPlatforms.size()) {
			SHARE_MEDIA curPlatform = mPlatforms.get(mPlatformIndex);
			shareToPlatform(activity, curPlatform);
		}
	}
	
	/**
	 * Called with the platform that just finished. It advances only if that platform matches the
	 * current one, or if WEIXIN finished while the current one is WEIXIN_CIRCLE. Example: with
	 * list [WEIXIN_CIRCLE, QQ] at index 0, reporting WEIXIN moves on to QQ, while reporting QZONE
	 * leaves the index unchanged. An index of -1 or past the end does nothing.
	 */
	public static void shareNext(Activity activity, SHARE_MEDIA platform) {
		LogUtil.e(activity, "shareNext", "mPlatformIndex=" + mPlatformIndex + ", curPlatform=" + platform);
		if (mPlatformIndex >= 0 && mPlatformIndex < mPlatforms.size()) {
			SHARE_MEDIA curPlatform = mPlatforms.get(mPlatformIndex);
			LogUtil.e(activity, "shareNext", "curPlatform=" + curPlatform + ", platform=" + platform);
			if (platform == curPlatform
					|| (platform == SHARE_MEDIA.WEIXIN && curPlatform == SHARE_MEDIA.WEIXIN_CIRCLE)) {
				shareNext(activity);
			}
		}
	}
	
	public static void shareToPlatform(Activity activity, SHARE_MEDIA platform) {
		LogUtil.e(activity, "shareToPlatform", "platform=" + platform);
		// Sina goes through the Weibo API with the stored message; every other platform goes
		// through UMeng's direct share.
		if (platform == SHARE_MEDIA.SINA) {
			shareToSinaWeibo(activity);
		} else {
			shareToOther(activity, platform);
		}
	}
	
	public static void shareToOther(final Activity activity, SHARE_MEDIA platform) {
		mController.directShare(activity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				String msg = "分享成功";
				String logMsg = "successfully";
				// Code 200 means success and 40000 means cancelled; any other code counts as
				// failure and is logged. This listener does not call shareNext itself.
				if (eCode == 40000) {
					msg = "取消分享";
					logMsg = "cancelled";
				} else if (eCode != 200) {
					msg = "分享失败";
					logMsg = "failed and code is: " + eCode;
				}
				ToastS.makeText(activity, msg);
				LogUtil.e(activity, "shareTo " + platform, logMsg);
			}
		});
	}
	
	/**
	 * 分享微博
	 */
	public static void shareToSinaWeibo (final Activity activity) {
		// 1. 构造微博授权信息
		AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog,"
						+ "invitation_write");

		// 读取上次保存的 AccessToken
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(activity.getApplicationContext());
		// With no saved token, an empty string is sent and the Weibo SDK handles authorization
		// itself.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		// 2. 发送微博消息
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		
		// Sends whatever setShareContent last stored. If it was never called, this is the empty
		// message created when the class loaded.
		request.multiMessage = mWeiboMessage;
		mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				ToastS.makeText(activity, "分享微博失败");
				LogUtil.e(activity, "shareTo SinaWeibo", "failed and err is: " + e);
			}

			@Override
			public void onComplete(Bundle bundle) {
				// The token returned on completion is saved for the next share.
				Oauth2AccessToken newToken = Oauth2AccessToken
						.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(),
						newToken);
				ToastS.makeText(activity, "分享微博成功");
				LogUtil.e(activity, "shareTo SinaWeibo", "successfully");
			}

			@Override
			public void onCancel() {
				ToastS.makeText(activity, "取消分享微博");
				LogUtil.e(activity, "shareTo SinaWeibo", "cancelled");
			}
		});
	}
	
}
