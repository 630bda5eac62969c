/*
 * In-app browser that opens the URL passed in the "url" extra in a WebView, with previous, next,
 * refresh and close buttons. The three static launchers differ only in their intent flags and in
 * the isGoHome extra, which makes every exit path start AwpHomeActivity. Page loading goes through
 * AWClient. Its ClientHandler subclass counts LOAD_URL messages in flagNext, and goBack/goNext
 * keep flagPre as a count of back steps not yet undone. That count decides whether the next button
 * is enabled.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.ixdetro.web.WebViewUtil;
import com.telrara.view.aw.AWClient;
import com.telrara.view.aw.ClientHandler;

/**
 * 网页浏览器
 */
public class AwpWebViewActivity extends AwpActivity {

	private static final String TAG = "AwpWebViewActivity";
	private Context ctx;
	private String url = null;
	private Button closeButton;
	private Button nextButton;
	private Button preButton;
	private Button refreshButton;
	private WebView WBReader;
	private PopupWindow popWindows;
	private ProgressBar prgIcon;

	/**
	 * flagNext is raised on each LOAD_URL message. flagPre goes up on each back step and down on
	 * each forward step.
	 */
	public int flagNext = 0;
	public int flagPre = 0;
	private boolean isGoHome = false;

	private AWClient client;

	public static final int LOAD_URL = 0;
	public static final int NEXT_STATUS_ENABLE = 1;
	public static final int NEXT_STATUS_DISABLE = -1;

	/**
	 * Counts LOAD_URL messages, then passes every message on to ClientHandler.
	 */
	Handler handler = new ClientHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_URL:
				flagNext++;
				break;
			}
			super.handleMessage(msg);
		}
	};

	public static void launch(Context ctx, String url) {
		Intent intent = new Intent(ctx, AwpWebViewActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}
	/**
	 * NEW_TASK lets this start from a non-Activity context, and CLEAR_TASK replaces any existing
	 * task with this screen.
	 */
	public static void lanchByService(Context ctx, String url) {
		Intent intent = new Intent(ctx, AwpWebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}
	/**
	 * The isGoHome extra makes close, back and history exhaustion start AwpHomeActivity before
	 * finishing.
	 */
	public static void lanchExitToHome(Context ctx,String url){
	    Intent intent = new Intent(ctx, AwpWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isGoHome", true);
        ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		url = getIntent().getStringExtra("url");
		isGoHome = getIntent().getBooleanExtra("isGoHome", false);
		// A missing or empty URL finishes the screen before any layout or WebView is set up.
		if (url == null || url.equals("")) {
			finish();
			return;
		}
		setContentView(R.layout.telrara_webview);
		initUI();
	}

	public void initUI() {
		WBReader = (WebView) findViewById(R.id.web_view);
		prgIcon = (ProgressBar) findViewById(R.id.web_loading);
		WBReader.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Downloads are not handled inside the WebView; each one is handed to whatever app handles
		// an ACTION_VIEW intent for its URL.
		WBReader.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		// 启用JS
		WBReader.getSettings().setJavaScriptEnabled(true);
		// 设置webview推荐使用的窗口,使html界面自适应屏幕
		WBReader.getSettings().setLoadWithOverviewMode(true);
		client = new AWClient(this,handler);
		WBReader.setWebViewClient(client);
		// The client is exposed to page scripts as "Android" only when the starting URL passes the
		// domain check. Pages navigated to later keep whatever binding was decided here.
		if (WebViewUtil.isMadeskDomain(url)) {
			WBReader.addJavascriptInterface(client, "Android");
		}
		// WebView自带的加载进度进度条
		WBReader.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Example: at 50% the spinner is visible; at 85% it is hidden. Pages therefore
				// look finished at 80%.
				if (progress < 80) {
					prgIcon.setVisibility(View.VISIBLE);
				} else {
					prgIcon.setVisibility(View.GONE);
					AwpWebViewActivity.this
							.setProgressBarIndeterminateVisibility(false);
				}
			}
		});
		loadUrl(url);
		// 设置底部菜单tiem监听工具
		View.OnClickListener menuOptionListion = new MenuOptionListion();
		preButton = (Button) findViewById(R.id.web_previous);
		nextButton = (Button) findViewById(R.id.web_next);
		closeButton = (Button) findViewById(R.id.web_close);
		// This must come after nextButton is found, since setNextEnable uses it. The next button
		// starts disabled because there is no forward history yet.
		setNextEnable(false);
		refreshButton = (Button) findViewById(R.id.web_refresh);

		preButton.setOnClickListener(menuOptionListion);
		nextButton.setOnClickListener(menuOptionListion);
		refreshButton.setOnClickListener(menuOptionListion);
		closeButton.setOnClickListener(menuOptionListion);
	}

	public void loadUrl(String link) {
		if (null == WBReader) {
			return;
		}
		WBReader.loadUrl(link);
	}

	public boolean goBack() {

		// An open popup is dismissed and consumes the click, so no navigation happens on that
		// click.
		if (dismissPopuwindows())
			return false;

		// Going back creates forward history, so the next button is enabled.
		if (WBReader.canGoBack()) {
			flagPre++;
			WBReader.goBack();// 返回前一个页面
			setNextEnable(true);// 向下一页标志位置1，准备前进到下一页
			return true;
		} else
			if (isGoHome) {
				Intent intent = new Intent(AwpWebViewActivity.this,
						AwpHomeActivity.class);
				startActivity(intent);
			}
			// finish runs only when there is no back history, because the branch above has already
			// returned.
			finish();

		return false;
	}

	/**
	 * 向下一页
	 */
	public boolean goNext() {
		dismissPopuwindows();
		// 判断webview是否能加载下一页
		if (WBReader.canGoForward()) {
			WBReader.goForward();
			flagPre--;
			// Example: after two back steps flagPre is 2. One forward step leaves 1, so next stays
			// enabled. A second step leaves 0 and disables it.
			if (flagPre > 0) {
				setNextEnable(true);

			} else {
				setNextEnable(false);
			}
			return true;
		} else {
			setNextEnable(false);
			return false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are ignored. The back key closes the screen rather than stepping
		// through page history, unless a popup is open, in which case it only dismisses the popup.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (dismissPopuwindows())
				return false;
			if (isGoHome) {
				Intent intent = new Intent(AwpWebViewActivity.this,
						AwpHomeActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The try lets super.onDestroy still run if teardown throws, for example when onCreate
		// finished early and WBReader was never set.
		try {
			WBReader.setVisibility(View.GONE);
			dismissPopuwindows();
			WBReader.getSettings().setBuiltInZoomControls(false);
			WBReader.clearView();
			WBReader.removeAllViewsInLayout();
			WBReader.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void reload() {
		dismissPopuwindows();
		if (null == WBReader) {
			return;
		}
		try {
			// The current content is cleared before reloading, so the old page is not shown while
			// the new one loads.
			WBReader.clearView();
			WBReader.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消弹窗
	 */
	private boolean dismissPopuwindows() {
		// Returns true only when a popup was actually showing. Callers use that to treat the
		// action as consumed.
		if (popWindows != null && popWindows.isShowing()) {
			popWindows.dismiss();
			popWindows = null;
			return true;
		}
		return false;
	}

	class MenuOptionListion implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.web_close:
				if (isGoHome){
					Intent intent = new Intent(AwpWebViewActivity.this,
							AwpHomeActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.web_next:
				goNext();
				break;
			case R.id.web_previous:
				goBack();
				break;
			case R.id.web_refresh:
				reload();
				break;
			}
		}
	}

	/**
	 * 是否有下一页
	 */
	private void setNextEnable(boolean enabled) {
		if (enabled) {
			nextButton.setEnabled(true);
			nextButton.setBackgroundResource(R.drawable.select_wbvmenu_next);
		} else {
			nextButton.setEnabled(false);
			nextButton.setBackgroundResource(R.drawable.webview_unclick_go);
		}
	}

	/**
	 * 是否有前一页
	 */
	private void setPreEnable(boolean enabled) {
		if (enabled) {
			preButton.setEnabled(true);
			preButton.setBackgroundResource(R.drawable.select_wbvmenu_pre);
		} else {
			preButton.setEnabled(false);
			preButton.setBackgroundResource(R.drawable.webview_unclick_back);
		}
	}

	/**
	 * 设置上一页按钮状态
	 */
	private void getPreButtonState() {
		// The previous button is enabled whenever the back-step count differs from the load count.
		if (flagPre - flagNext != 0) {
			setPreEnable(true);
		} else {
			setPreEnable(false);
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}
}
