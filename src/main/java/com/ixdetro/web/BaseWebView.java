/*
 * WebView that adds app-identifying request headers when it loads pages from the app's own domain.
 * loadUrl parses the address, checks the host with isIxdetroHost, and then picks either a load
 * that carries the headers or the plain WebView load.
 */
package com.ixdetro.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseWebView extends WebView {

    public static final String tag = BaseWebView.class.getSimpleName();

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty addresses are logged and dropped without loading anything.
        if (TextUtils.isEmpty(url)) {
            LogUtil.i(this, "url = " + url);
            return;
        }

        Uri uri = Uri.parse(url);
        String hostStr = "";
        if (uri == null) {
            hostStr = "uri is null";
        } else {
            hostStr = uri.getHost();
        }

        LogUtil.i("CtxUtil", "host = " + hostStr);
        if (uri != null && isIxdetroHost(uri.getHost())) {
            // The headers carry the application's session value, the package name and the version
            // code, and they are sent only to matching hosts.
            Map<String, String> header = new HashMap<String, String>();
            header.put("X-Transmission-Session-Id", FloatApplication.getInstance().getSession());
            header.put("Ixdetro-UA-Compatible", getContext().getPackageName());
            header.put("Ixdetro-VERSION-Compatible", CtxUtil.getVersionCode(getContext()) + "");
            loadUrl(url, header);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Matches the bare domain or any subdomain, ignoring case. A host that only ends with the
     * domain text, without a separating dot, does not match. Null or empty hosts never match.
     */
    static boolean isIxdetroHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        return h.equals("ixdetro.com") || h.endsWith(".ixdetro.com");
    }
}
