/*
 * Shows the page whose address arrives in the "url" intent extra, in a full-screen WebView with
 * JavaScript enabled. start builds that intent, and onCreate reads the same key back. The back key
 * first steps through the WebView's history and only falls back to the activity's default handling
 * when there is no earlier page.
 */
package com.telrara.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.telrara.livewallpaper.o;
import com.telrara.livewallpaper.utils.LogUtil;

public class PushWebViewActivity extends o {

    private WebView webView;

    /**
     * The extra key "url" must match the key read in onCreate.
     */
    public static void start(Context context, String url) {
        Intent i = new Intent(context, PushWebViewActivity.class);
        i.putExtra("url", url);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.b(this, "onCreate");

        Intent intent = getIntent();
        // This is null when the intent carries no "url" extra.
        String data_url = intent.getStringExtra("url");

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(data_url);
        webView.setWebViewClient(new e(this));

        setContentView(webView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.b(this, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.b(this, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.b(this, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.b(this, "onKeyDown");
        // Consuming the key here keeps the activity open while earlier pages remain in the
        // history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getClassName() {
        // Returns a fixed name, matching how the fragment above returns its TAG.
        return "PushWebViewActivity";
    }
}
