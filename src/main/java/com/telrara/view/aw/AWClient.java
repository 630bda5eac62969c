/*
 * WebViewClient for the in-app browser, built on JSInvokeNativeMethodClient. It stores the
 * activity and the WebView of the page being loaded in the base class's fields. On every link
 * navigation it sends LOAD_URL to the given handler before the base class decides whether to
 * override the load.
 */
package com.telrara.view.aw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;

import com.ixdetro.web.JSInvokeNativeMethodClient;
import com.telrara.livewallpaper.AwpWebViewActivity;

/**
 * 网页浏览器的 WebViewClient 和 JS 接口 "Android"(JSInvokeNativeMethodClient 的方法)；
 * 网页里每打开一个新地址，发 LOAD_URL 给浏览器的 Handler
 */
public class AWClient extends JSInvokeNativeMethodClient {

    private final Handler mHandler;

    public AWClient(Activity activity, Handler handler) {
        mContext = activity;
        mHandler = handler;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mHandler.sendEmptyMessage(AwpWebViewActivity.LOAD_URL);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
