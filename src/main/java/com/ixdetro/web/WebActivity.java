/*
 * Shows one web page in an activity with an optional top bar and a bottom bar of back, forward,
 * refresh, more and close buttons. The static launch methods pack the URL and bar flags into
 * intent extras; onCreate reads them, initView wires the buttons and download handling,
 * initWebViewSetting configures the WebView and attaches WebClient, and the URL is then loaded.
 * For URLs that WebViewUtil.isMadeskDomain accepts, WebClient is also exposed to page JavaScript
 * as "Android", built-in zoom stays off, and the session is remembered so onResume reloads the
 * page after it changes. Back presses and the back button walk WebView history before closing, and
 * an open popup menu is closed first.
 */
package com.ixdetro.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.UrlUtil;
import com.telrara.livewallpaper.utils.LogUtil;

public class WebActivity extends AwpActivity {
	private static final String TAG = "WebActivity";

	private WebView mWebView;
	private RelativeLayout mWebViewPlaceHolderView;
	private View mGoForwardButton;
	private View mGoBackButton;
	private ProgressBar mProgress;
	private View mRefreshButton;
	private View mMoreButton;
	private View mClose;
	private View mTopBack;

	private PopupWindow mPopupWindow;

	private int mFlagNext = 0;
	private int mFlagPre = 0;

	private static final String KEY_URL = "key_url";
	private static final String KEY_HIDE_BOTTOM_BAR = "hide_bottom_bar";
	private static final String KEY_HIDE_TOP_BAR = "hide_top_bar";
	private static final String KEY_HIDE_TOP_BAR_SHARE = "hide_top_bar_share";
	private String mUrl;

	public static final int LOAD_URL = 0;

	private WebClient mWebClient;
	private View mTopBar;

	/**
	 * Session recorded when a domain page starts or is reloaded by checkSessionChange; compared on
	 * every onResume.
	 */
	private String mOldSession;

	/**
	 * True only for domain URLs; without it checkSessionChange returns at once.
	 */
	private boolean refreshAfterSessionChange = false;

	private boolean mHideBottomBar = false;

	private boolean mHideTopBar = false;

	public static void launch(Context context, String url) {
		// Both bar flags come from the URL via WebViewUtil, and the share flag is false.
		launch(context, url, WebViewUtil.isHideBottomBar(url), WebViewUtil.isHideTopBar(url), false);
	}

	@Deprecated
	public static void launch(Context context, String url, boolean hideBottomBar) {
		// This overload always hides the top bar too, whatever hideBottomBar is.
		launch(context, url, hideBottomBar, true,false);
	}

	@Deprecated
	public static void launch(Context context, String url, boolean hideBottomBar, boolean hideTopBar) {
		launch(context, url, hideBottomBar,hideTopBar,false);
	}


	@Deprecated
	public static void launchShowTopHideShare(Context context, String url){
        // Hides the bottom bar, keeps the top bar and sets the hide-share flag.
        launch(context, url, true,false,true);
	}

    private static void launch(Context context, String url, boolean hideBottomBar, boolean hideTopBar, boolean hideShare){
        // A null or empty URL starts nothing, so an activity launched through these methods always
        // has KEY_URL.
        if(TextUtils.isEmpty(url))
            return;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_HIDE_BOTTOM_BAR, hideBottomBar);
        bundle.putBoolean(KEY_HIDE_TOP_BAR,hideTopBar);
        bundle.putBoolean(KEY_HIDE_TOP_BAR_SHARE,hideShare);
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_activity);
		// Requires intent extras; started without them, getExtras() returns null and this line
		// throws.
		mUrl = getIntent().getExtras().getString(KEY_URL);
		mHideBottomBar = getIntent().getExtras().getBoolean(KEY_HIDE_BOTTOM_BAR);
		mHideTopBar = getIntent().getExtras().getBoolean(KEY_HIDE_TOP_BAR);
		initView();
		// The session is captured before the first load so a login or logout done elsewhere shows
		// up as a change in onResume.
		if (WebViewUtil.isMadeskDomain(mUrl)) {
			refreshAfterSessionChange = true;
			mOldSession = FloatApplication.getInstance().getSession();
		}
		loadUrl(mUrl);
	}

	private void initView() {
		mTopBar = findViewById(R.id.web_top_bar_layout);
		if(mHideTopBar){
			mTopBar.setVisibility(View.GONE);
			findViewById(R.id.top_webview_line).setVisibility(View.GONE);
		}
		mTopBack = findViewById(R.id.back_layout);
		mTopBack.setOnClickListener(new MenuOptionListion());

		mWebViewPlaceHolderView = (RelativeLayout) findViewById(R.id.webview_placeholder);
		mWebView = (WebView) findViewById(R.id.web_view);
		mClose = findViewById(R.id.web_close);
		mProgress = (ProgressBar) findViewById(R.id.web_loading);
		mGoBackButton = findViewById(R.id.web_goback);
		mGoForwardButton = findViewById(R.id.web_goforward);
		mRefreshButton = findViewById(R.id.web_refresh);
		mMoreButton = findViewById(R.id.web_more);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// WebViewUtil first tries the system download manager; if it reports false, the
				// URL goes to any app that can view it, and a toast reports when none can.
				if (WebViewUtil.downloadFileSysDownloadManager(WebActivity.this,
						url, mimetype)) {
                    ToastUtil.showToast(WebActivity.this, "正在下载，请稍候……");
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(WebActivity.this, "无法下载该文件");
					}
				}

			}

		});

		mWebView.requestFocusFromTouch();
		mClose.setOnClickListener(new MenuOptionListion());
		mGoBackButton.setOnClickListener(new MenuOptionListion());
		mGoForwardButton.setOnClickListener(new MenuOptionListion());
		mRefreshButton.setOnClickListener(new MenuOptionListion());
		mMoreButton.setOnClickListener(new MenuOptionListion());
		initWebViewSetting();
		// A freshly opened page has no forward history, so forward starts disabled.
		setNextEnable(false);

		// The bottom menu and its split line are hidden after the listeners are set, which keeps
		// the view lookups above valid.
		if(mHideBottomBar){
			findViewById(R.id.web_menu_layout).setVisibility(View.GONE);
			findViewById(R.id.bottom_split_line).setVisibility(View.GONE);
		}
	}

	private void initWebViewSetting() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Wide viewport and built-in zoom are enabled only for outside pages; domain pages keep
		// the WebView defaults.
		if(!WebViewUtil.isMadeskDomain(mUrl)) {
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setUseWideViewPort(true);
		}
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDomStorageEnabled(true);

		// One WebClient handles navigation for every page, but only domain pages get it as the
		// JavaScript object "Android", so outside pages cannot reach the native bridge.
		mWebClient = new WebClient(this, mWebView);

		mWebView.setWebViewClient(mWebClient);
		if (WebViewUtil.isMadeskDomain(mUrl)) {
			mWebView.addJavascriptInterface(mWebClient, "Android");
		}

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 80 the bar shows; at 80 or more it hides, and if the WebView is on the
				// start URL (compared ignoring case) history is cleared so the start page is the
				// bottom of the back stack, e.g. after checkSessionChange reloads mUrl.
				if (newProgress < 80) {
					mProgress.setVisibility(View.VISIBLE);
				} else {
					if (mUrl.equalsIgnoreCase(view.getUrl())) {
						view.clearHistory();
					}
					mProgress.setVisibility(View.GONE);
					setProgressBarIndeterminateVisibility(false);
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void reload() {
		// An open popup is closed first; clearView blanks the old content before the reload, and
		// exceptions are only logged.
		dismissPopuwindows();
		if (mWebView == null)
			return;
		try {
			mWebView.clearView();
			mWebView.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadUrl(String url) {
		if (mWebView == null)
			return;
		mWebView.loadUrl(url);
		LogUtil.i(this, "webActivity loadUrl=" + url);
	}

	public boolean goBack() {
		boolean goback = mWebView.canGoBack();
		// After stepping back, forward is enabled if forward history exists; this method never
		// disables it.
		if (goback) {
			mWebView.goBack();
			if (mWebView.canGoForward()) {
				setNextEnable(true);
			}
		}
		LogUtil.i(TAG, "goback = " + goback);
		return goback;
	}

	/**
	 * The return value says whether more forward steps remain after moving, not whether a move
	 * happened: with one forward entry it moves and returns false, disabling the button.
	 */
	public boolean goForward() {
		boolean goforward = mWebView.canGoForward();
		LogUtil.i(TAG, "goForward = " + goforward);
		if (goforward)
			mWebView.goForward();
		if (mWebView.canGoForward()) {
			setNextEnable(true);
			return true;
		} else {
			setNextEnable(false);
			return false;
		}
	}

	/**
	 * True only when a popup was actually open and is now closed, letting callers treat the click
	 * or key as consumed.
	 */
	private boolean dismissPopuwindows() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return true;
		}
		return false;
	}

	/**
	 * The clickable container's enabled state and the web_goforward_btn view's background change
	 * together.
	 */
	private void setNextEnable(boolean enable) {
		if (enable) {
			mGoForwardButton.setEnabled(true);
			findViewById(R.id.web_goforward_btn)
					.setBackgroundResource(R.drawable.select_wbvmenu_next);
		} else {
			mGoForwardButton.setEnabled(false);
			findViewById(R.id.web_goforward_btn)
					.setBackgroundResource(R.drawable.webview_unclick_go);
		}
	}

	/**
	 * Back-button counterpart of setNextEnable, with its own enabled and disabled drawables.
	 */
	private void setPreEnable(boolean enable) {
		if (enable) {
			mGoBackButton.setEnabled(true);
			findViewById(R.id.web_goback_btn)
					.setBackgroundResource(R.drawable.select_wbvmenu_pre);
		} else {
			mGoBackButton.setEnabled(false);
			findViewById(R.id.web_goback_btn)
					.setBackgroundResource(R.drawable.wbvmenu_pre_disable);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Order matters: an open popup takes the back press first, then an error page exits,
			// and only then is WebView history used.
			if (dismissPopuwindows()) {
				return true;
			}

			// When WebClient reports isLastLoadError, history is skipped and the default back
			// handling runs.
			if (mWebClient != null && mWebClient.isLastLoadError()) {
				return super.onKeyDown(keyCode, event);
			}

			if (goBack())
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		LogUtil.i(TAG, "finish");
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkSessionChange();
	}

	protected void checkSessionChange() {
		if (!refreshAfterSessionChange)
			return;

		String session = FloatApplication.getInstance().getSession();
		if (TextUtils.isEmpty(session)) {
			session = "";
		}
		// Sessions compare ignoring case, with null treated as empty: old null and new null stay
		// unchanged, while old null and new "abc" reload mUrl (the start URL, not the current
		// page) and store "abc".
		if (session.equalsIgnoreCase(TextUtils.isEmpty(mOldSession) ? "" : mOldSession)) {
			return;
		} else {
			if (mWebView != null) {
				mWebView.loadUrl(mUrl);
			}
			mOldSession = session;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When leaving the page equal to UrlUtil.getDiyRingUrl() on KitKat or newer, the bundled
		// asset page audio-pause.html replaces it in the WebView.
		if (TextUtils.equals(mUrl, UrlUtil.getDiyRingUrl())) {
			if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWebView.loadUrl("file:///android_asset/audio-pause.html");
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			dismissPopuwindows();
			// The WebView is detached from its placeholder before WebViewUtil.destoryWebView;
			// Errors are caught too so super.onDestroy always runs.
			mWebViewPlaceHolderView.removeView(mWebView);
			WebViewUtil.destoryWebView(mWebView);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public String getClassName() {
		return null;
	}

	class MenuOptionListion implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A click while the popup is open only closes the popup.
			if(dismissPopuwindows())
				return;
			LogUtil.i(TAG, "onClick");
			switch (v.getId()) {
			case R.id.back_layout:
			case R.id.web_close:
				finish();
				break;
			case R.id.web_goback:
				boolean goback = goBack(); // 点击后退按钮时，如果不能后退，则关闭WebActivity
				if (!goback) {
					finish();
				}
				break;
			case R.id.web_goforward:
				goForward();
				break;
			case R.id.web_refresh:
				reload();
				break;
			case R.id.web_more:
				// The popup is built from the current page's URL and title; its own item click
				// closes it.
				View popView = WebViewUtil.createPopMenuView(WebActivity.this,
						mWebView.getUrl(), mWebView.getTitle(),
						new WebViewUtil.OnPopClickListener() {
							@Override
							public void onClick(View v) {
								if (mPopupWindow != null&& mPopupWindow.isShowing()) {
									mPopupWindow.dismiss();
								}
							}
						});
				mPopupWindow = new PopupWindow(popView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				// A background drawable is set so touches outside the popup dismiss it.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// Anchored at the bottom and raised by the bottom menu's height so it sits just
				// above that menu.
				mPopupWindow.showAtLocation(mMoreButton, Gravity.BOTTOM, 0,
						findViewById(R.id.web_menu_layout).getHeight());
				break;
			default:
				break;
			}
		}
	}

	public static final int EVENT_SET_LIVE = 1;

}
