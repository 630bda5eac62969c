/*
 * Layout that wraps a CustomWebView and a loading indicator and drives page loading. initView must
 * run after the children are inflated: it reads the start address from the arguments, positions
 * the indicator, and configures the WebView and its clients. The progress callback toggles the
 * indicator and the mLoadingEnd flag, and that flag decides whether loadUrl actually loads.
 * refreshData retries through the WebClient's record of the last error.
 */
package com.ixdetro.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;

public class InnerWebPage extends LinearLayout {

    public static final int LOAD_URL = 0;
    public static final int EVENT_SET_LIVE = 1;

    protected static final String KEY_AD_BEAN = "key_ad_bean";

    protected boolean mIsScrollIdle = true;
    private static final String TAG = InnerWebPage.class.getSimpleName();

    private String mUrl;
    private CustomWebView mWebView;
    private WebClient client;
    private LinearLayout mLoadingView;

    private Handler mHandlerShowViewHandler;


    public InnerWebPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void initView(Bundle args) {
        LogUtil.i(this, "args.get(KEY_AD_BEAN) = " + args.get(KEY_AD_BEAN));
        mUrl = args.getString("appurl");

        mWebView = (CustomWebView) findViewById(R.id.web_view);
        mLoadingView = (LinearLayout) findViewById(R.id.loading_layout);

        RelativeLayout.LayoutParams lds = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The indicator sits a quarter of the display height down, less 10 dp. For example, 1920
        // px at 3x density gives 480 - 30 = 450 px.
        lds.topMargin = DeviceUtil.getDisplayH(getContext()) / 4 - DeviceUtil.dp2px(getContext(), 10);
        lds.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mLoadingView.setLayoutParams(lds);
        mLoadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DeviceUtil.dp2px(getContext(), 8);
        mLoadingView.setPadding(padding, padding, padding, padding);
        mLoadingView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        mLoadingView.setOrientation(LinearLayout.VERTICAL);

        // A failure while applying settings is reported, and setup continues with whatever
        // settings were already applied.
        try {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebView.getSettings().setDomStorageEnabled(true);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
            e.printStackTrace();
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i(TAG, "newProgress = " + newProgress + " url = " + view.getUrl());
                // Above 80 percent the page is treated as loaded: the indicator hides, and further
                // loadUrl calls do nothing until resetLoadUrl clears the flag.
                if (newProgress > 80) {
                    // History is cleared once the start page is showing, so back navigation cannot
                    // go before it.
                    if (view.getUrl() != null && view.getUrl().equalsIgnoreCase(getOriginURL())) {
                        view.clearHistory();
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingEnd = true;
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingEnd = false;
                }

                super.onProgressChanged(view, newProgress);
            }

        });

        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whichever activity handles ACTION_VIEW for the address,
                // instead of being fetched inside the WebView.
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(url));
                getContext().startActivity(it);
            }
        });

        client = new WebClient(getContext(), mWebView);
        mWebView.setWebViewClient(client);
        // The WebClient is exposed to page scripts as Android only when the start address passes
        // WebViewUtil.isMadeskDomain.
        if (WebViewUtil.isMadeskDomain(mUrl)) {
            mWebView.addJavascriptInterface(client, "Android");
        }

    }

    /**
     * Shared between the progress callback and loadUrl; it becomes true once progress passes 80.
     */
    private boolean mLoadingEnd = false;

    /**
     * Does nothing before initView has run or once a page has finished loading. Each real load
     * also registers this page with WebViewUtil.
     */
    public void loadUrl(String url) {

        if (mWebView == null)
            return;

        if (mLoadingEnd)
            return;

        mLoadingEnd = false;
        try {
            mWebView.loadUrl(url);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
            e.printStackTrace();
        }

        WebViewUtil.addInnerWebPage(this);
    }

    /**
     * Clears the finished flag first so the load is not skipped.
     */
    public void resetLoadUrl(String url) {
        mLoadingEnd = false;
        loadUrl(url);
    }


    /**
     * Loads the start address only while scrolling is idle.
     */
    private void initPager() {
        if (!mIsScrollIdle)
            return;
        LogUtil.i(this, "initPager", "adpater=");
        loadUrl(mUrl);
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    public String getOriginURL() {
        return mUrl != null ? mUrl : "";
    }

    public void refreshData() {

        if (mWebView == null)
            return;
        try {
            // Reloads the current page unless the last load failed with a known address, in which
            // case that address is loaded again.
            if (!client.isLastLoadError() || TextUtils.isEmpty(client.getLastErrorUrl())) {
                mWebView.reload();
            } else {
                mWebView.loadUrl(client.getLastErrorUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
