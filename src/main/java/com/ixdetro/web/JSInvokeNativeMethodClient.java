/*
 * Bridges JavaScript in a WebView page to native Android code: each public method marked
 * @JavascriptInterface either reports a value (app and OS version, screen size, network state,
 * device id, user id, session) or performs an action (toast, vibration, dialog, login screen,
 * opening URLs, apps or another WebActivity, APK download, feedback). As a WebViewClient it also
 * decides which link clicks leave the WebView. Nearly all methods depend on the mContext field,
 * and enableZoom on mWebView. Bridge calls arrive on a background thread, so work that touches the
 * WebView is posted to its thread. Many actions report failure by returning false instead of
 * throwing to the page.
 */
package com.ixdetro.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CustomAlertDialog;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.data.app.AppBean;
import com.telrara.livewallpaper.fb.FeedbackUtil;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.utils.AppDownloadUtil;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.NetUtil;

public class JSInvokeNativeMethodClient extends WebViewClient {

	/**
	 * WebView whose zoom settings enableZoom changes; when it is null, enableZoom changes nothing
	 * and still returns true.
	 */
	protected WebView mWebView;
	/**
	 * Context for almost every bridge call; closeWindow and refreshPage act only when it is a
	 * WebActivity, and login, getSessionId and responseProtocol return false or an empty string
	 * when it is null.
	 */
	protected Context mContext;

	/**
	 * Dialog from the latest showDialog call; its positive button dismisses it and resets this to
	 * null, and a newer showDialog call simply overwrites the reference.
	 */
	private CustomAlertDialog mDialog = null;

	/** 自家域名的页面（带 JS 接口）里点开别家的网页时，交给浏览器打开 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// view.getUrl() is the page now shown, so only a link from a domain page to an outside
		// page is handed to an ACTION_VIEW intent; returning true cancels the WebView load, false
		// lets the WebView load the URL itself.
		if (WebViewUtil.isMadeskDomain(view.getUrl()) && !WebViewUtil.isMadeskDomain(url)) {
			responseProtocol(url);
			return true;
		}
		return false;
	}

	@JavascriptInterface
	public String getChannel() {
		return CtxUtil.getUmengChannel(mContext);
	}

	@JavascriptInterface
	public String getVersionName() {
		return CtxUtil.getVersionName(mContext);
	}

	@JavascriptInterface
	public int getVersionCode() {
		return CtxUtil.getVersionCode(mContext);

	}

	@JavascriptInterface
	public String getSysVersionName() {
		return Build.VERSION.RELEASE;
	}

	@JavascriptInterface
	public int getSysVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	@JavascriptInterface
	public int getDisplayW() {
		return DeviceUtil.getDisplayW(mContext);
	}

	@JavascriptInterface
	public int getDisplayH() {
		return DeviceUtil.getDisplayH(mContext);
	}

    @JavascriptInterface
    public int getRealDisplayW() {
        return DeviceUtil.getRealDisplayW(mContext);
    }

    @JavascriptInterface
    public int getRealDisplayH() {
        return DeviceUtil.getRealDisplayH(mContext);
    }


	@JavascriptInterface
	public void ToastClient(String msg) {
		ToastUtil.showToast(mContext, msg);
	}

	@JavascriptInterface
	public String getDID() {
		return DeviceUtil.getUniqueID(mContext);
	}

	@JavascriptInterface
	public String getUid() {
        // An empty string rather than null is returned when no application instance exists.
        if(FloatApplication.getInstance()==null)
            return "";

		return FloatApplication.getInstance().getUid();
	}

	@JavascriptInterface
	public String getNetworkType() {
		return NetUtil.getNetworkType(mContext);
	}

	@JavascriptInterface
	public boolean hasConnection() {
		return NetUtil.hasConnection(mContext);
	}

	@JavascriptInterface
	public boolean isWifiConnected() {
		return NetUtil.isWifiConnected(mContext);
	}

	@JavascriptInterface
	public boolean isMobileConnected() {
		return NetUtil.isMobileConnected(mContext);
	}

	@JavascriptInterface
	public boolean vibrate(long millseconds) {

		return CtxUtil.vibrate(mContext, millseconds);
	}

	@JavascriptInterface
	public boolean enableZoom(boolean enable) {
		if (mWebView != null) {
			// Copied into finals for the anonymous Runnable; posting moves the settings change
			// onto the WebView's thread, so true is returned before the change takes effect.
			final WebView webView = mWebView;
			final boolean zoom = enable;
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.getSettings().setBuiltInZoomControls(zoom);
					webView.getSettings().setSupportZoom(zoom);
				}
			});
		}
		return true;
	}

	@JavascriptInterface
	public boolean goHome() {
		try {
			CtxUtil.launchHome(mContext);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@JavascriptInterface
	public boolean login() {
		if (mContext == null)
			return false;
        if(FloatApplication.getInstance() == null)
            return false;
		// A non-empty uid means a user is already signed in, so no login screen opens and false is
		// returned.
		if (!TextUtils.isEmpty(FloatApplication.getInstance().getUid())) {
			return false;
		}
		UserOuterActivity.launchLogin(mContext);
		return true;
	}

	@JavascriptInterface
	public String getSessionId() {
		if (mContext == null)
			return "";

        if(FloatApplication.getInstance() == null)
            return "";

		String session = FloatApplication.getInstance().getSession();
		// Null and empty sessions both reach the page as an empty string.
		if (TextUtils.isEmpty(session))
			return "";

		return session;
	}

	@JavascriptInterface
	public boolean showDialog(String title, String title2, String name1) {
		try {
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
					mContext);
			builder.setMessage(title2);
			builder.setTitle(title);
			builder.setPositiveButton(name1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
								mDialog = null;
							}
						}
					});
			// Kept so the button listener can close this dialog; any exception while building or
			// showing returns false to the page.
			mDialog = builder.show();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	@JavascriptInterface
	public boolean responseProtocol(String url) {
		if (TextUtils.isEmpty(url) || mContext == null) {
			return false;
		}
		try {
			// ACTION_VIEW lets the system pick the handler for the URL's scheme; Error is caught
			// as well as Exception, so a failed launch reaches JavaScript as false.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

	@JavascriptInterface
	public boolean closeWindow() {
		if (mContext instanceof WebActivity) {
			((WebActivity) mContext).finish();
			return true;
		}
		return false;
	}

	@JavascriptInterface
	public boolean openWebWindow(final String url) {
		if (!TextUtils.isEmpty(url)) {
			// WebActivity derives the bar visibility from the URL itself in this overload.
			WebActivity.launch(mContext, url);
			return true;
		}
		return false;
	}

	@JavascriptInterface
	public boolean openWebWindow(final String url, final boolean onlyCanClose) {
		if (!TextUtils.isEmpty(url)) {
			// onlyCanClose goes to WebActivity's hideBottomBar parameter, and that overload also
			// hides the top bar.
			WebActivity.launch(mContext, url, onlyCanClose);
			return true;
		}
		return false;

	}

	@JavascriptInterface
	public boolean openWebWindow(final String url, boolean hideBottomBar,
			boolean hideTopBar) {
		if (!TextUtils.isEmpty(url)) {
			WebActivity.launch(mContext, url, hideBottomBar, hideTopBar);
			return true;
		}
		return false;
	}

	@JavascriptInterface
	public boolean refreshPage() {
		try {
			if (mContext instanceof WebActivity) {
				// The reload is posted to the main looper because it touches the WebView and
				// popup; true means it was queued, not that it finished.
				Handler h = new Handler(mContext.getMainLooper());
				h.post(new Runnable() {
					@Override
					public void run() {
						((WebActivity) mContext).reload();
					}
				});
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@JavascriptInterface
	public boolean isInstalledApp(String sAppPackageName) {
		return CtxUtil.isAppInstalled(mContext, sAppPackageName);
	}

	@JavascriptInterface
	public boolean openApp(final String sAppPackageName) {
		return CtxUtil.launchAppFormPackage(mContext, sAppPackageName, true);
	}

	@JavascriptInterface
	public boolean downloadApk(final String sAppURL, final String sAppName,
			final String sAppID) {
		// A null install type leaves the AppBean's install type unchanged.
		return downloadApk(sAppURL, sAppName, sAppID, null);
	}

	@JavascriptInterface
	public boolean downloadApk(final String sAppURL, final String sAppName,
			final String sAppID, String strInstallType) {
		if (TextUtils.isEmpty(sAppURL) || TextUtils.isEmpty(sAppName)
				|| TextUtils.isEmpty(sAppID)) {
			return false;
		}

		AppBean appBean = new AppBean();
		appBean.id = sAppID;
		appBean.apkURL = sAppURL;
		appBean.name = sAppName;

		if (!TextUtils.isEmpty(strInstallType)) {
			// Appends to the AppBean's starting installType instead of replacing it.
			appBean.installType += strInstallType;
		}

		// Only the URL and name are passed to the downloader.
		AppDownloadUtil.donwloadApp(mContext, appBean.apkURL, appBean.name);
		return true;
	}

    @JavascriptInterface
    public boolean launchFeedback(){
        try{
            FeedbackUtil.feedback(mContext);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        return false;
    }

}
