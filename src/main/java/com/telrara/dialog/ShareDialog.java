/*
 * Shows a dialog of share targets for a wallpaper (WeChat chat, WeChat Moments, Sina Weibo and the
 * system share chooser) and carries out the one the user taps. The constructor registers the
 * WeChat API, shows the dialog and hides targets that the device cannot use. MyListener closes the
 * dialog and routes the tap. WeChat targets run WallpaperShareTask, which sends a video message
 * with a thumbnail. The "others" target opens an ACTION_SEND chooser with a screenshot file. Weibo
 * opens ShareToSinaDialog if a stored token is valid, and otherwise runs SSO authorization, whose
 * listener saves the token and then opens that dialog. statisticsShare reports each share to
 * analytics.
 */
package com.telrara.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.weibo.AccessTokenKeeper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;

import java.io.File;
import java.util.HashMap;

public class ShareDialog extends AbstractDialog {
	
	private LinearLayout shareToWXSessionLayout;
	
	private LinearLayout shareToWXTimelineLayout;
	
	private LinearLayout shareToOthersLayout;
	
	private LinearLayout shareToSinalineLayout;

	private IWXAPI api;
	
	private Context ctx;

	private String imgPath, videoUrl, id;

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private static final int MaxSizeOfBtm = 32767;
	
	private SsoHandler mSsoHandler;
	
	private Oauth2AccessToken accessToken;
	
	/**
	 * Reads the preference string stored under the wallpaper id (or "" if absent) and sends it
	 * with the target name as an "event_start" analytics event. ShareToSinaDialog also calls this
	 * after a Weibo upload.
	 */
	public static void statisticsShare(Context ctx, String id, String value) {
		PrefManager prefManager = PrefManager.getInstance();
		String share = prefManager.getStringFromPrefs(ctx, id, "");
		HashMap<String, String> map = new HashMap<>();
		map.put("Share", share);
		map.put("ShareTo", value);
		MobclickAgent.onEvent(ctx, "event_start", map);
	}

	public ShareDialog(Context ctx, String id, String imgPath, String videoUrl,SsoHandler mSsoHandler) {
		// The app is registered with the WeChat API here, before the support checks and sends that
		// use api.
		api = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		this.id = id;
		this.imgPath = imgPath;
		this.videoUrl = videoUrl;
		this.ctx = ctx;
		this.mSsoHandler = mSsoHandler;
		// The dialog is shown first and its window content replaced afterwards, so the
		// findViewById calls below resolve against the custom share layout.
		ad = new AlertDialog.Builder(ctx).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.common_share_dialog);
		shareToWXSessionLayout = (LinearLayout) window.findViewById(R.id.share_to_wx_session);
		shareToWXTimelineLayout = (LinearLayout) window.findViewById(R.id.share_to_wx_timeline);
		shareToSinalineLayout = (LinearLayout) window.findViewById(R.id.share_to_sina);
		shareToOthersLayout = (LinearLayout) window.findViewById(R.id.share_to_wx_others);
		// If the installed WeChat reports an API level below TIMELINE_SUPPORTED_VERSION, the
		// Moments target is hidden.
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			shareToWXTimelineLayout.setVisibility(View.GONE);
		}
		MyListener listener = new MyListener();
		shareToWXSessionLayout.setOnClickListener(listener);
		shareToWXTimelineLayout.setOnClickListener(listener);
		shareToOthersLayout.setOnClickListener(listener);
		shareToSinalineLayout.setOnClickListener(listener);
		// When WeChat's API is not supported, both WeChat targets are hidden, whatever the version
		// check above decided.
		if (!checkWeixinSupport()) {
			shareToWXSessionLayout.setVisibility(View.GONE);
			shareToWXTimelineLayout.setVisibility(View.GONE);
		}
		if(!CommonUtil.checkSinaSupport(this.ctx)){
			shareToSinalineLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Builds a request id from the type and the current milliseconds; for example, "video" at 5000
	 * ms gives "video5000". A null type gives just the number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 检查微信支持情况
	 */
	private boolean checkWeixinSupport() {
		return api.isWXAppSupportAPI();
	}

	/**
	 * Any exception thrown while starting the task is printed and swallowed, so the caller carries
	 * on to record statistics either way.
	 */
	private void sendImageToWX(int scene, String title,
			String description, String imgPath, String videoUrl) {
		try {
			new WallpaperShareTask(scene,title,description,imgPath,videoUrl).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到galsery里的其他应用
	 * */
	private void shareToOther() {
		
		// The chooser shares the fixed screenshot path rather than imgPath. If that file is
		// missing, a toast is shown and nothing is sent.
		File file = new File(Const.SHARE.SCREEN_SHOT_PATH);
        if (!file.exists()) {
            Toast.makeText(ctx, "分享的图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String videoShareUrl = "http://www.share-host.example/weixin/preview.html?video=" + this.videoUrl;
        String staticShareUrl = "http://www.share-host.example/weixin/live.html";
        // A null, empty or literal "null" video URL switches the link to the static page.
        if (this.videoUrl == null || this.videoUrl == "" || this.videoUrl.equals("") || this.videoUrl.equals("null")) {
            videoShareUrl = staticShareUrl;
        }
        
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.app_name));
		// The shared text is the localized share message followed by the chosen link.
		intent.putExtra(Intent.EXTRA_TEXT, Const.SHARE.getShareOther(ctx) + videoShareUrl);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		ctx.startActivity(Intent.createChooser(intent,
				ctx.getString(R.string.share_dialog_title)));
	}

	/**
	 * The id, imgPath and videoUrl arguments go to ShareToSinaDialog. With a valid token the title
	 * is passed on; the authorization path uses Const.SHARE.getShareSina instead.
	 */
	private void shareToSina(String id, String title,
			String imgPath, String videoUrl){
		//title：微博描述，imgPath：图片路
		accessToken = AccessTokenKeeper.readAccessToken(ctx);
		if(accessToken.isSessionValid()){
			LogUtil.i(this, "sina认证成功");
			Weibo.isWifi = Utility.isWifi(ctx);
		    try {
		        // This probes for the Weibo API class and only shows a toast if it is absent; the
		        // compose dialog below opens in either case.
		        Class.forName("com.weibo.sdk.android.api.WeiboAPI");
		    } catch (ClassNotFoundException e) {
		        LogUtil.i(this, "com.weibo.sdk.android.api.WeiboAPI not found");
		        Toast.makeText(ctx, 
		                ctx.getResources().getString(R.string.share_sina_not_install), 
		                Toast.LENGTH_SHORT).show();
		    }
		    new ShareToSinaDialog(ctx,id,title,imgPath,videoUrl);
		}else{
			LogUtil.i(this, "sina微博认证处理");
            // The result of SSO authorization arrives in AuthDialogListener, which opens the
            // compose dialog only after a valid token has been saved.
            mSsoHandler.authorize(new AuthDialogListener(ctx));
		}
	}
	
	/**
	 * Handles the outcome of Weibo authorization. Success saves the uid and token and opens
	 * ShareToSinaDialog with the outer dialog's id, image and video. Error, cancel and exception
	 * each show only a long toast.
	 */
	class AuthDialogListener implements WeiboAuthListener {
	
	    private Oauth2AccessToken accessToken;
	    private Context ctx;
	
	    public AuthDialogListener(Context ctx) {
	        this.ctx = ctx;
	    }
	
	    @Override
	    public void onComplete(Bundle values) {
	        LogUtil.i(this, "onComplete", "onComplete");
	        String uid = values.getString("uid");
	        AccessTokenKeeper.keepSinaUid(ctx, uid);
	        String token = values.getString("access_token");
	        String expires_in = values.getString("expires_in");
	        // The token is built from the access_token and expires_in strings returned in the
	        // bundle.
	        accessToken = new Oauth2AccessToken(token, expires_in);
	        // If the returned token is not valid, nothing is saved and no dialog opens.
	        if (accessToken.isSessionValid()) {
	            try {
	                Class.forName("com.weibo.sdk.android.api.WeiboAPI");
	            } catch (ClassNotFoundException e) {
	                LogUtil.i(this, "onComplete", "com.weibo.sdk.android.api.WeiboAPI not found");
	            
	            }
	            AccessTokenKeeper.keepAccessToken(ctx, accessToken);
	            Toast.makeText(ctx, "认证成功", Toast.LENGTH_SHORT).show();
	            new ShareToSinaDialog(ctx,id,Const.SHARE.getShareSina(ctx),imgPath,videoUrl);
	        }
	    }
	
	    @Override
	    public void onError(WeiboDialogError e) {
	        Toast.makeText(ctx, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
	    }
	
	    @Override
	    public void onCancel() {
	       Toast.makeText(ctx, "Auth cancel", Toast.LENGTH_LONG).show();
	    }
	
	    @Override
	    public void onWeiboException(WeiboException e) {
	        Toast.makeText(ctx, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	    }

	}

	/**
	 * Sends a WeChat video message off the UI thread while a progress dialog is shown. type is the
	 * WeChat scene, shareMsg becomes the title and shareFrom becomes the description.
	 */
	class WallpaperShareTask extends AsyncTask<Void, Void, Boolean> {

		private CommonProgressDialog downPrg;
		
		private int type;
		
		private String shareMsg, shareFrom, imgPath, videoUrl;
		
		public WallpaperShareTask(int type, String shareMsg, String shareFrom,
				String imgPath, String videoUrl) {
			this.type = type;
			this.shareMsg = shareMsg;
			this.shareFrom = shareFrom;
			this.imgPath = imgPath;
			this.videoUrl = videoUrl;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			WXVideoObject video = new WXVideoObject();
			video.videoUrl = videoUrl;
			
			WXMediaMessage msg = new WXMediaMessage(video);
			msg.title = shareMsg;
			msg.description = shareFrom;
			// The thumbnail is scaled to 150 by 150 from imgPath and converted to bytes for
			// thumbData.
			Bitmap bmp = ImageUtil.extractThumbNail(imgPath, 150, 150, true);
			msg.thumbData = Util.bmpToByteArray(bmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("video");
			req.message = msg;
			req.scene = type;
			api.sendReq(req);
			// Returns true whenever sendReq returns without throwing; onPostExecute only uses the
			// result to close the progress dialog.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Dismissing can throw IllegalStateException if the dialog's window is already gone,
			// so that case is caught.
			try {
				if (downPrg != null) {
					downPrg.dismiss();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			// The progress dialog is built on the UI thread before doInBackground runs. Its cancel
			// button only closes the dialog; the send carries on.
			downPrg = new CommonProgressDialog(ctx,
					null, ctx.getString(R.string.alert_fetch_wallpaper));
			downPrg.setContentProgress();
			downPrg.setIndeterminate(true);
			downPrg.setCancelable(true);
			downPrg.setPositiveButton(ctx.getString(R.string.cancel),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							downPrg.dismiss();
						}
					});
			super.onPreExecute();
		}
	}
	
	class MyListener implements OnClickListener{
		
		@Override
		public void onClick(View view) {
			// The share dialog closes before any target starts. Weibo records its statistics
			// later, inside ShareToSinaDialog.
			dismiss();
			switch (view.getId()) {
			case R.id.share_to_wx_session:
				sendImageToWX(SendMessageToWX.Req.WXSceneSession,Const.SHARE.getShareWeixin(ctx),Const.SHARE.getShareFrom(ctx),imgPath,videoUrl);
				statisticsShare(ctx, id, "weixin");
				break;
			case R.id.share_to_wx_timeline:
				sendImageToWX(SendMessageToWX.Req.WXSceneTimeline,Const.SHARE.getShareWeixin(ctx),Const.SHARE.getShareFrom(ctx),imgPath,videoUrl);
				statisticsShare(ctx, id, "wxFreind");
				break;
			case R.id.share_to_wx_others:
				shareToOther();
				statisticsShare(ctx, id, "other");
				break;
			case R.id.share_to_sina:
				shareToSina(id,Const.SHARE.getShareSina(ctx),imgPath,videoUrl);
				break;
			default:
				break;
			}
		}
	}

}
