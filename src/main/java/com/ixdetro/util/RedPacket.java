/*
 * Controls a red-envelope entry icon and a one-time popup dialog through RedEnvelopeTool. Two
 * static flags hold state across calls: whether the feature is enabled, which sets the icon's
 * visibility on later loads, and whether the dialog has already been shown, which stops any
 * further preloading. load wires the icon to open the next link in WebActivity, applies the last
 * known enable state, then preloads. The preload callbacks update the flags, toggle the icon and
 * show the dialog.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixdetro.web.WebActivity;
import com.quarivik.uikit.envelope.RedEnvelopeDialog;
import com.quarivik.uikit.envelope.RedEnvelopeTool;

public final class RedPacket {

    /**
     * Set once the dialog has been shown; it is cleared only if a later preload fails, so normally
     * the popup appears at most once per process.
     */
    private static boolean isRedEnvelopeShow = false;
    /**
     * Last enable state reported by onStatus, used to set the icon immediately on the next load
     * before any new result arrives.
     */
    private static boolean isRedEnvelopeEnable = false;
    public static void load(final Activity mActivity, final ImageView imageView) {
        // 如果当前活动图标不为空
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.launch(mActivity, RedEnvelopeTool.getNextLink());
                }
            });
        }

        // 设定"红包功能"图标是否显示
        if (imageView != null) {
            // Before the first successful status this is false, so the icon starts hidden until
            // onStatus reports open.
            imageView.setVisibility(isRedEnvelopeEnable ? View.VISIBLE : View.GONE);
        }

        // 如果红包已经显示出来, 则此处不再拉取红包内容
        if (isRedEnvelopeShow) {
            return;
        }

        RedEnvelopeTool.newBuilder()
                // 默认情况下是否允许显示
                .withDefaultEnable(false)
                .withDismissType(0)
                // 设置红包被点击时的回调
                .withLaunch(new RedEnvelopeTool.OnLaunchListener() {
                    @Override
                    public void onShouldLaunch(View view) {
                        WebActivity.launch(mActivity, RedEnvelopeTool.getNextLink());
                    }
                })
                .build()
                // Preload red envelope
                .preload(mActivity, new RedEnvelopeTool.OnPreloadListener() {
                    @Override
                    public void onLoadFailed(String error) {
                        // A failed load resets both flags, so the next load call hides the icon
                        // and tries the preload again.
                        isRedEnvelopeShow = false;
                        isRedEnvelopeEnable = false;
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onStatus(boolean open, boolean show, boolean closeIcon, String text, String[] links) {
                        isRedEnvelopeEnable = open;
                        if (imageView != null) {
                            imageView.setVisibility(open ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onResourceReady(RedEnvelopeDialog dialog) {
                        // The dialog is not shown and the flag stays false if the activity is
                        // already finishing, so a later load can still show it.
                        if (!mActivity.isFinishing()) {
                            isRedEnvelopeShow = true;
                            dialog.show();
                        }
                    }
                });
    }
}
