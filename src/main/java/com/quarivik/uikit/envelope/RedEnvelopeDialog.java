/*
 * Shows the given drawable in the red_envelope_dialog layout with the RedEnvelopeDialog style.
 * Tapping the image dismisses the dialog and then passes the tapped view to onLaunchListener, when
 * one was given. The close button only dismisses.
 */
package com.quarivik.uikit.envelope;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrara.livewallpaper.R;

/**
 * 红包弹窗：点图片打开活动，点角上的关闭按钮（dismissType 0 在右上，否则在左上）关掉
 */
public class RedEnvelopeDialog extends Dialog {

    public RedEnvelopeDialog(Context context, Drawable image, int dismissType, final RedEnvelopeTool.OnLaunchListener onLaunchListener) {
        super(context, R.style.RedEnvelopeDialog);
        setContentView(R.layout.red_envelope_dialog);
        ImageView imageView = (ImageView) findViewById(R.id.red_envelope_img);
        imageView.setImageDrawable(image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so whatever the listener opens
                // is not covered by it.
                dismiss();
                if (onLaunchListener != null) {
                    onLaunchListener.onShouldLaunch(v);
                }
            }
        });
        ImageView close = (ImageView) findViewById(R.id.red_envelope_close);
        ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity = Gravity.TOP | (dismissType == 0 ? Gravity.RIGHT : Gravity.LEFT);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
