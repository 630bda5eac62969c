/*
 * Styles a span of text as a colored link without an underline. When the span is tapped, it
 * records an analytics event and opens a fixed download address through an ACTION_VIEW intent, so
 * the system picks the app that handles it.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class UserCheckTextView extends ClickableSpan {

    private final static String sOldLwpDownloadURL = "https://downloads.example/third_apk/LiveWallpaper-release-other.apk";
    private Context context;

    public UserCheckTextView(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor("#00A9CE"));
        textPaint.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        // The event is sent before the intent starts, so the tap is counted even if no activity
        // can handle the address.
        MobclickAgent.onEvent(context, "update_download_click");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sOldLwpDownloadURL));
        context.startActivity(intent);
    }
}
