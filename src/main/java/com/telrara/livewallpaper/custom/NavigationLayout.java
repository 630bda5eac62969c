/*
 * Full-screen overlay window that slides a web page in from the left, dims what lies behind it,
 * and closes on a long left swipe or when a link leaves the home page. initViews wires the child
 * views and web callbacks and must run before attach, which adds the view to the WindowManager and
 * starts the slide-in; detach removes it. One Scroller drives every slide: startNormalAnim starts
 * it, and computeScroll steps mNavigationLayout each frame and detaches once a closing slide ends.
 * mHomeUrl, isFirstLoad and mLoadFailed are shared by the web callbacks and attach to decide which
 * URLs load in place and when to reload.
 */
package com.telrara.livewallpaper.custom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.ixdetro.web.WebClient;
import com.telrara.dialog.TelraraLoading;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.nineoldandroids.view.ViewHelper;

public class NavigationLayout extends FrameLayout{
	private static final String NAV_URL = "http://nav.example/index";
	/**
	 * Fully transparent; it is applied as the background once, in init.
	 */
	private int mBgColor = Color.argb(0, 0, 0, 0);
	private FrameLayout mNavigationLayout;
	private WebView mWebView;
	private ImageView mBg;
	private TelraraLoading mWebLoading;
	private Scroller mNormalScroller;
	private WindowManager mWM;
	private DisplayMetrics mDM;
	private WindowManager.LayoutParams mParams;
	
	/**
	 * Display width in pixels, read once in init; it is both the slide distance and the divisor
	 * for the swipe fade.
	 */
	private int mScreenWidth = 0;
	private int mLastDownX = 0;
	private int mCurX = 0;
	private int mDelX = 0;
	/**
	 * Null until the first slide, which keeps computeScroll from acting before any animation has
	 * started.
	 */
	private Scroller mCurScroller;
	/**
	 * Set when a slide is meant to close the panel; computeScroll clears it and detaches when that
	 * slide ends.
	 */
	private boolean mCloseFlag = false;
	private boolean isAttach = false;

	private String mHomeUrl = NAV_URL;
	/**
	 * Starts true so the first attach loads the page; onReceivedError sets it again so the next
	 * attach retries.
	 */
	private boolean mLoadFailed = true;
	/**
	 * Lets the first URL the page navigates to become the home URL; cleared by the first override
	 * or the first finished page.
	 */
	private boolean isFirstLoad = true;
	
	public NavigationLayout(Context context) {
		super(context);
		init();
	}
	
	public NavigationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@SuppressLint("NewApi")
    private void init() {
		mNormalScroller = new Scroller(getContext());
		mWM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mDM = new DisplayMetrics();
		mWM.getDefaultDisplay().getMetrics(mDM);
		mScreenWidth = mDM.widthPixels;
		setBackgroundColor(mBgColor);
	}

	public void attach() {
		// Guarded by isAttach so the view is added to the window manager only once per detach.
		if (!isAttach) {
			mWM.addView(this, getParams());
			isAttach = true;
			
			if (mLoadFailed) {
				mLoadFailed = false;
				mWebView.loadUrl(NAV_URL);
			}
			
			// Shifts the content a full screen width to the left, off screen; the 500 ms slide of
			// -mScreenWidth then brings scrollX back to 0.
			mNavigationLayout.scrollTo(mScreenWidth, 0);
			startNormalAnim(mNavigationLayout, -mScreenWidth, 500);
			
			// Half-opaque dim layer while open; swipes fade it toward 0.
			ViewHelper.setAlpha(mBg, 0.5f);
		}
	}
	
	public void detach() {
		if (isAttach) {
			mWM.removeView(this);
			isAttach = false;
		}
	}
	
	/**
	 * Needs the layout's children already inflated; attach dereferences mWebView, so this must run
	 * before attach.
	 */
	public void initViews() {
		mBg = (ImageView) findViewById(R.id.bg);
		mNavigationLayout = (FrameLayout) findViewById(R.id.navigationLayout);
		mWebLoading = (TelraraLoading) findViewById(R.id.webLoading);
		
		mWebView = (WebView) findViewById(R.id.webview);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(false); 
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		
		mWebView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i(this, "OnClickListener", "clicked call");
			}
		});
		
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				LogUtil.i(this, "DownloadListener", "url = " + url + ", userAgent = " + userAgent
						+ ", contentDisposition = " + contentDisposition + ", mimetype = " + mimetype);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				LogUtil.i(this, "onProgressChanged", "progress = " + progress);
				// Below 80 percent the spinner is shown and its animation restarted on each
				// progress callback; from 80 on it is hidden.
				if (progress < 80) {
					mWebLoading.refreshAnimation();
					mWebLoading.setVisibility(VISIBLE);
				} else {
					mWebLoading.setVisibility(GONE);
				}
			}
		});
		
		mWebView.setWebViewClient(new WebClient(getContext(), mWebView){

            // Links away from the home page close the panel and open in an external viewer
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	LogUtil.i(this, "shouldOverrideUrlLoading", "mHomeUrl = " + mHomeUrl + ", url = " + url);
            	
            	// A URL equal to the current home loads in place and stays home; on the first
            	// navigation any URL is taken as the new home.
            	if (isFirstLoad || url.equals(mHomeUrl)) {
            		isFirstLoad = false;
            		mHomeUrl = url;
                	mWebView.loadUrl(url);
                } else {
                	// The flag makes computeScroll detach the window once this one-screen-width
                	// slide off to the left ends.
                	mCloseFlag = true;
                	startNormalAnim(mNavigationLayout, mScreenWidth, 500);
                	ViewHelper.setAlpha(mBg, 0.0f);
                	Intent intent = new Intent(Intent.ACTION_VIEW);
                	// NEW_TASK is required to start an activity from a non-Activity context such
                	// as this window's.
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	Uri content_url = Uri.parse(url);
                	intent.setData(content_url);
                	// With no app to handle the URL, the error is only logged; the panel still
                	// closes.
                	try {
                		getContext().startActivity(intent); 
                	} catch (ActivityNotFoundException e) {
                		LogUtil.i(this, "shouldOverrideUrlLoading", "no activity for url = " + url);
                	}
                }
            	
                // True on both paths so the WebView never navigates by itself; in-place loads go
                // through loadUrl above.
                return true;
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i(this, "onPageFinished", "url = " + url);
				// Once any page finishes, later URLs load in place only if they match mHomeUrl.
				isFirstLoad = false;
                super.onPageFinished(view, url);
			}
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                mLoadFailed = true;
                LogUtil.i(this, "onReceivedError", "failingUrl = " + failingUrl + ", description = " + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
		
	}
	
	/**
	 * Starts from the view's current scrollX and moves by dx, so the end position is scrollX + dx;
	 * invalidate triggers the computeScroll calls that apply each step, and a new slide replaces
	 * any running one.
	 */
	public void startNormalAnim(View view, int dx, int duration) {
		mCurScroller = mNormalScroller;
		mNormalScroller.startScroll(view.getScrollX(), 0, dx, 0, duration);
		invalidate();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private WindowManager.LayoutParams getParams() {
		// Built once and reused. TYPE_PHONE puts the view above other apps, which needs the
		// overlay permission; NOT_TOUCH_MODAL passes touches outside the window to windows behind.
		// Size is the display size read in init.
		if (mParams == null) {
			mParams = new WindowManager.LayoutParams();
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			mParams.format = PixelFormat.RGBA_8888;
			mParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN 
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.HONEYCOMB) {
				mParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			}
			mParams.width = mDM.widthPixels;
			mParams.height = mDM.heightPixels;
		}
		return mParams;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public int getBgColor() {
		return mBgColor;
	}
	
	public void setBgColor(int bgColor) {
		mBgColor = bgColor;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 LogUtil.i(this, "onTouchEvent", "action = " + ev.getAction());
		
		 int tempDx = 0;
		 switch (ev.getAction()) {
		 case MotionEvent.ACTION_DOWN:
			 mLastDownX = (int) ev.getX();
			 break;
		 case MotionEvent.ACTION_MOVE:
			 mCurX = (int) ev.getX();
			 mDelX = mCurX - mLastDownX;
			 
			 // The fade grows with drag distance: on a 1080-pixel screen a 540-pixel left drag
			 // gives 0.25, so the dim layer drops from 0.5 to 0.25.
			 float alpha = (float)Math.abs(mDelX) / mScreenWidth;
			 alpha *= 0.5f;

			 // Only leftward drags move the panel; scrollTo with a positive x shifts the content
			 // left, following the finger.
			 if (mDelX < 0) {
				 mNavigationLayout.scrollTo(-mDelX, 0);
				 
				 ViewHelper.setAlpha(mBg, 0.5f - alpha);
			 }
			 
			 break;
		 case MotionEvent.ACTION_UP:
			 mCurX = (int) ev.getX();
			 mDelX = mCurX - mLastDownX;
			 
			 // A left swipe over a third of the screen closes the panel, otherwise it snaps back
			 if (mDelX < - mScreenWidth / 3) {
				// On a 1080 screen the cutoff is a drag past -360; from scrollX 500 this slides
				// the remaining 580 pixels in 300 ms to rest at scrollX = width.
				tempDx = mScreenWidth - mNavigationLayout.getScrollX();
				startNormalAnim(mNavigationLayout, tempDx, 300);
				mCloseFlag = true;
				ViewHelper.setAlpha(mBg, 0.0f);
			} else {
				// Moves back by the current scrollX so the panel rests at 0.
				tempDx = -mNavigationLayout.getScrollX();
				startNormalAnim(mNavigationLayout, tempDx, 200);
				ViewHelper.setAlpha(mBg, 0.5f);
			}
			 break;
		}
		// Events are only observed here; super still delivers them, so the web page also scrolls
		// and receives taps.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i(this, "onKeyDown", "keyCode = " + keyCode);
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void computeScroll() {
		// While the scroller runs, each frame copies its position onto mNavigationLayout and
		// requests another frame; the first call after it ends detaches if the slide was a close.
		if (mCurScroller != null && mCurScroller.computeScrollOffset()) {
			mNavigationLayout.scrollTo(mCurScroller.getCurrX(), mCurScroller.getCurrY());
			invalidate();
		} else if (mCurScroller != null && mCloseFlag) {
			mCloseFlag = false;
			detach();
		}
	}

}
