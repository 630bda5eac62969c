/*
 * Shows one web page in a WebView inside a fragment created by instanceFragment, which passes the
 * URL in the arguments. onCreate reads the URL and records the current session, and onCreateView
 * inflates the layout, configures the WebView and loads the URL. The zoom settings and the
 * JavaScript bridge depend on the starting URL. A progress callback hides the loading bar and
 * clears back history once the start page is mostly loaded. visibleHint reloads the current page
 * when the application's session differs from the recorded one, and refreshData retries a failed
 * load or reloads.
 */
package com.telrara.view.nav;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixdetro.util.ToastUtil;
import com.ixdetro.web.WebClient;
import com.ixdetro.web.WebViewUtil;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

public class NavWebFragment extends AwpFragment{
	protected static final String KEY_URL = "key_url";
	private static final String TAG = "NavWebFragment";
	
	protected WebView mWebView;
	protected WebClient mWebClient;
	protected String mUrl;
	protected ProgressBar mProgress;
	
	protected static final int EVENT_SET_LIVE = 1;
	
	
	/**
	 * The session seen at creation or at the last refreshLoginInfo; visibleHint compares against
	 * it to detect a login change.
	 */
	protected String mOldSession;
	
	public static NavWebFragment instanceFragment(String url)
    {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        
        NavWebFragment fragment = new NavWebFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments to have been set, as instanceFragment does.
		Bundle bundle = getArguments();
		mUrl = bundle.getString(KEY_URL);
		
		resetOldSession();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");
		
		// Inflated without a parent, so layout params on the XML root element are not applied.
		View rootView = inflater.inflate(getLayoutId(), null);
		initView(rootView);
		loadUrl();
		return rootView;
	}
	
	/**
	 * Subclasses may return another layout, which must still contain web_view and web_loading for
	 * initView.
	 */
	protected int getLayoutId()
    {
        return R.layout.nav_web_fragment;
    }
	
	protected void initView(View rootView) 
	{
		mWebView = (WebView)rootView.findViewById(R.id.web_view);
		mProgress = (ProgressBar)rootView.findViewById(R.id.web_loading);
		
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
            	// Tries the system download manager first. If that returns false, the URL goes to
            	// any app that can view it, and a missing handler is only logged.
            	boolean downloadRs = WebViewUtil.downloadFileSysDownloadManager(getActivity(), url, mimetype);
				if (downloadRs) {
					ToastUtil.showToast(getActivity(), R.string.downloading_wait);
				}else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();						
					}
				}
			}
        });
		
		mWebView.requestFocusFromTouch();
		
		initWebViewSetting();
		
	}


	/**
	 * With an empty mUrl only JavaScript is enabled. Zoom, viewport, DOM storage, the
	 * WebViewClient and progress handling are set up only for a non-empty URL.
	 */
	protected void initWebViewSetting() {
		// Initialize the WebView
		mWebView.getSettings().setJavaScriptEnabled(true);
		if (!TextUtils.isEmpty(mUrl)) {
			Uri uri = Uri.parse(mUrl);
			if (uri != null) {
				LogUtil.i(TAG, "host = " + uri.getHost());
				String ixdetroHost = "wallpaper.example";
				// Pages whose host does not contain the ixdetroHost string get pinch zoom; pages
				// whose host contains it do not.
				if (!uri.getHost().contains(ixdetroHost)) {
					mWebView.getSettings().setBuiltInZoomControls(true);
					mWebView.getSettings().setSupportZoom(true);
				}
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);

				mWebView.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

				mWebView.getSettings().setDomStorageEnabled(true);

			
				// Finally we need a WebViewClient
				mWebClient = new WebClient(getActivity(), mWebView);
				mWebView.setWebViewClient(mWebClient);
				
				if (WebViewUtil.isMadeskDomain(mUrl)) {
					// Exposes mWebClient to page scripts as window.Android, but only when the
					// starting URL passes WebViewUtil.isMadeskDomain.
					mWebView.addJavascriptInterface(mWebClient, "Android");
				}
				mWebView.setWebChromeClient(new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {	
						
						// Below 80 percent the bar is shown. At 80 or more it is hidden, and if
						// the WebView is on the starting URL (case-insensitive), history is
						// cleared so goBack cannot step back past the start page.
						if(newProgress < 80 ){
							mProgress.setVisibility(View.VISIBLE);
						}else {
							if (mUrl.equalsIgnoreCase(view.getUrl())) 
							{
								view.clearHistory();
							}
							mProgress.setVisibility(View.GONE);
							
							if (null != getActivity()) 
							{
								getActivity().setProgressBarIndeterminateVisibility(false);
							}
						}
					}
				});
			}
		}
	}

	public void loadUrl()
	{
		loadUrl(mUrl);
	}
	
	public void loadUrl(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
			LogUtil.i(getActivity(), "webFragment loadUrl=" + url);
		}

	}

	/**
	 * Returns whether a back step was taken; mWebView must already exist, so onCreateView has to
	 * have run.
	 */
	public boolean goBack()
	{
		boolean goback = false;
		if(mWebView.canGoBack())
		{
			mWebView.goBack();
			goback = true;
		}
		
		LogUtil.i(TAG, "goback = " + goback);
		return goback;
	}
	
	
	
	@Override
	public void onDestroy() 
	{
		// Exceptions and Errors from tearing down the WebView are caught and logged so
		// super.onDestroy still runs.
		try {
			WebViewUtil.destoryWebView(mWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error er){
			er.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public String getClassName() {
		return null;
	}

	@Override
	public void refreshData() {
		if (mWebView != null) {
			try {
				// After a failed load with a known URL, that URL is loaded again instead of
				// reloading whatever the WebView now shows; any exception here is only logged.
				if (mWebClient.isLastLoadError() && !TextUtils.isEmpty(mWebClient.getLastErrorUrl())) 
				{
					mWebView.loadUrl(mWebClient.getLastErrorUrl());						
				} else {
					mWebView.reload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Reloads the page currently shown and records the new session, so the same change does not
	 * trigger another reload.
	 */
	public void refreshLoginInfo() 
	{
		LogUtil.i(TAG, "refreshLoginInfo");
		if (mWebView != null) {
			loadUrl(mWebView.getUrl());
			resetOldSession();
		}
	}
	
	private void resetOldSession()
	{
		mOldSession = FloatApplication.getInstance().getSession();
		LogUtil.i(TAG, "mOldSession = " + mOldSession);
	}
	
	public void visibleHint(boolean isVisibleToUser)
	{
		LogUtil.i(TAG,"visibleHint isVisibleToUser = " + isVisibleToUser);
		if(isVisibleToUser)
		{
			LogUtil.i(TAG,"getActivity() = " + getActivity());
			String currentSession =  FloatApplication.getInstance().getSession();
			// Turns a null session into an empty string so equalsIgnoreCase can be called on it.
			if (TextUtils.isEmpty(currentSession)) {
				currentSession = "";
			}
			
			LogUtil.i(TAG,"current session = " + currentSession + " old session = " + mOldSession);
			// A session that differs from the recorded one, ignoring case, as after a login or
			// logout, reloads the page.
			if(!currentSession.equalsIgnoreCase(mOldSession))
			{
				refreshLoginInfo();
			}
		}
	}
	
}
