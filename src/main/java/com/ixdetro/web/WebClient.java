package com.ixdetro.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telrara.livewallpaper.utils.CtxUtil;

/**
 * The WebViewClient and "Android" JS interface of the app's web pages: the JS methods of
 * JSInvokeNativeMethodClient, and the last load error that the pages reload from.
 */
public class WebClient extends JSInvokeNativeMethodClient {

	private boolean mLastLoadError = false;
	private String mLastErrorUrl;

	public WebClient(Context context, WebView webView) {
		mContext = context;
		mWebView = webView;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mLastLoadError = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		mLastLoadError = true;
		mLastErrorUrl = failingUrl;
	}

	public boolean isLastLoadError() {
		return mLastLoadError;
	}

	public String getLastErrorUrl() {
		return mLastErrorUrl;
	}

	/** The package of the app in front, for the page's JS. */
	@JavascriptInterface
	public String currentAppsPkg() {
		return CtxUtil.getCurrentAppPackage(mContext);
	}
}
