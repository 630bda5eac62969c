/*
 * Hosts a share flow for wallpaper content. launch packs a name, description, image path and web
 * URL into an intent. onCreate sets up ShareKit, reads those extras back into fields and, once the
 * root view has been laid out, hands them to ShareKit and opens its share panel. The activity
 * finishes on any pause, or 300 ms after it regains window focus following its first focus change.
 * Weibo replies arrive through onCreate (when restored) or onNewIntent and are shown as toasts in
 * onResponse; other platforms' results are forwarded from onActivityResult.
 */
package com.telrara.livewallpaper.share;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.SlService;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

public class ShareBgActivity extends AwpActivity implements IWeiboHandler.Response{

	private String mName;
	private String mDesc;
	private String mPath;
	private String mWebUrl;
	
	@Override
	public String getClassName() {
		return ShareBgActivity.class.getSimpleName();
	}

	private static final String ACTION_WALLPAPER = "com.telrara.livewallpaper.ShareBgActivity.ACTION_WALLPAPER";
	
	/**
	 * When the caller is a Service there is no calling task, so the intent needs
	 * FLAG_ACTIVITY_NEW_TASK. SlService is told about the target component before the activity
	 * starts.
	 */
	public static void launch(Context context, String name, String desc, String path, String webUrl){
		Intent intent = new Intent(context, ShareBgActivity.class);
		intent.setAction(ACTION_WALLPAPER);
		intent.putExtra("name", name);
		intent.putExtra("desc", desc);
		intent.putExtra("path", path);
		intent.putExtra("webUrl", webUrl);
		if (context instanceof Service) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SlService.onActivityLaunch(context,
					CtxUtil.getComponentFromIntent(context, intent), false);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_bg);
		// The activity is passed as the Weibo response handler only when it is restored from saved
		// state. Only then does init check the current intent for a Weibo reply.
		ShareKit.init(this, savedInstanceState != null ? this : null);
		// Must run before postShare, because the layout callback reads the fields that initData
		// fills.
		initData();
		postShare();
	}

	/**
	 * If the action is anything other than ACTION_WALLPAPER, all four fields stay null.
	 */
	private void initData() {
		Intent intent = getIntent();
		String action = intent.getAction();
		LogUtil.i(this, "onCreate", "action = " + action);
		//判断action
		if (action.equals(ACTION_WALLPAPER)) {
			mName = intent.getStringExtra("name");
			mDesc = intent.getStringExtra("desc");
			mPath = intent.getStringExtra("path");
			mWebUrl = intent.getStringExtra("webUrl");
		}
	}
	
	private void postShare(){
		final Activity activity = this;
		// 布局完成后再打开分享面板
		findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires repeatedly. Removing the listener first means the share
				// panel is opened only once.
				findViewById(R.id.root).getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Both Exception and Error are caught, logged and shown as an "operation failed"
				// toast, so a failure inside a share SDK does not propagate out of the layout
				// callback.
				try {
					ShareKit.setShareContent(activity, mName, mDesc, mPath, mWebUrl);
					ShareKit.share(activity);
				} catch (Exception e) {
					e.printStackTrace();
					CrashlyticsUtil.logException(e);
					ToastUtil.showGeneralToast(activity, R.string.op_failed);
				} catch (Error e) {
					e.printStackTrace();
					CrashlyticsUtil.logException(e);
					ToastUtil.showGeneralToast(activity, R.string.op_failed);
				}
			}
		});
	}

	/**
	 * Skips the first focus change, which comes from the window showing at start rather than from
	 * a return out of a share target.
	 */
	private boolean isFirst = true;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 从分享页面回到本页面后自动关闭
		if (!isFirst && hasFocus) {
			handler.postDelayed(runnable, 300);
		} else {
			handler.removeCallbacks(runnable);
		}
		isFirst = false;
		LogUtil.e(this, "onWindowFocusChanged onWindowFocusChanged onWindowFocusChanged", "hasFocus: " + hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.e(this, "dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The activity finishes as soon as it is paused, so it is not left in the back stack after
		// the user moves away.
		finish();
		LogUtil.e(this, "onPause");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e(this, "onResume");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns its reply as a new intent to this existing instance.
		ShareKit.handleWeiboResponse(intent, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the UMeng SSO handler that owns the request code receive the authorization result.
		ShareKit.onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		LogUtil.e(this, "onResponse", "baseResp.errCode=" + baseResp.errCode);
		// Error codes other than these three show nothing.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this, "分享失败" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};
	
	/**
	 * Created during construction on the main thread, so the delayed finish runs on the main
	 * looper.
	 */
	private Handler handler = new Handler();

}
