/*
 * Adapts RedEnvelopeDialog for the red packet code. The style picks the dismiss type, Glide loads
 * the image from a URL, and launch callbacks pass through an inner Launch object to a listener
 * that can be set later.
 */
package com.quarivik.ad.redpacket;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quarivik.uikit.envelope.RedEnvelopeDialog;
import com.quarivik.uikit.envelope.RedEnvelopeTool;

/**
 * 红包弹窗 (新版 RedEnvelopeDialog): 图片按地址加载, 样式 TOP_LEFT 的关闭按钮在左上, 否则在右上
 */
class RedPacketDialog extends RedEnvelopeDialog {

    private final Launch mLaunch;

    RedPacketDialog(Context context, int style) {
        // The TOP_LEFT style maps to dismiss type 1 and every other style to 0.
        this(context, style == R.style.RedEnvelopDialogStyle_TOP_LEFT ? 1 : 0, new Launch());
    }

    private RedPacketDialog(Context context, int dismissType, Launch launch) {
        super(context, null, dismissType, launch);
        mLaunch = launch;
    }

    RedPacketDialog setImageUrl(String url) {
        Glide.with(getContext()).load(url).into((ImageView) findViewById(R.id.red_envelope_img));
        return this;
    }

    RedPacketDialog setOnLaunchListener(RedPacketTool.OnLaunchListener listener) {
        mLaunch.listener = listener;
        return this;
    }

    /**
     * Handed to the superclass at construction, before any listener exists, so it holds the
     * listener and forwards calls only once one is set.
     */
    private static class Launch implements RedEnvelopeTool.OnLaunchListener {
        private RedPacketTool.OnLaunchListener listener;

        @Override
        public void onShouldLaunch(View view) {
            if (listener != null) {
                listener.onShouldLaunch(view);
            }
        }
    }
}
