/*
 * Shows a transparent overlay tip chosen by an int extra, with a string extra supplying the text
 * for the plain-text type, and closes it on a tap anywhere on the root layout. onCreate reads both
 * extras and then addTipView adds at most one view to the root. Type 1 gets a centered white
 * TextView, and types 2 to 5 each get their own inflated layout centered horizontally at the top.
 * Any other value, including the default 0 when the extra is missing, adds nothing and leaves only
 * the tap-to-close layer.
 */
package com.telrara.screenlocker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;

public class SlGuideTranActivity extends AwpActivity{
    
    /** 引导提示，纯文本 */
    public static final int GUIDE_TIP_TYPE_TEXT = 1;
    /** 引导提示文本中加图片提示 */
    public static final int GUIDE_TIP_TYPE_TEXT_PIC = 2;
    /** MIUI自启设置引导提示图片V6版本 */
    public static final int GUIDE_TIP_TYPE_MIUI_V6_AUTOSTART_PIC = 3;
    //MIUI 断开系统锁屏引导图片
    public static final int GUIDE_TIP_TYPE_MIUI_DISABLE_SYSTEM_LOCKER_PIC = 4;

    /** 360权限设置提示 */
    public static final int SET_360_PERMISSION_TIP = 5;
    /** 引导类型KEY */
    public static final String GUIDE_TIP_TYPE_KEY = "guideTipType";
    /** 引导内容KEY */
    public static final String GUIDE_TIP_TEXT_KEY = "guideTipText";
    
    /**
     * 0 matches none of the tip constants, so addTipView adds no view until onCreate overwrites
     * this from the Intent.
     */
    private int mGuideTipType = 0;
    /**
     * Null when the extra is absent; TextView.setText(null) then shows an empty view rather than
     * failing.
     */
    private String mGuideTipText;
    private RelativeLayout rootLayout;
    @Override
    public String getClassName() {
        return SlGuideTranActivity.class.getSimpleName();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_first_setting_transparent_layout);
        // The layout must contain guide_tran_root_layout as a RelativeLayout, or this cast fails;
        // the listener and addTipView both depend on this field being set first.
        rootLayout = (RelativeLayout) findViewById(R.id.guide_tran_root_layout);
        // Taps that a child view does not consume reach the root and finish the overlay, revealing
        // the settings screen started just before it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGuideTipType = getIntent().getIntExtra(GUIDE_TIP_TYPE_KEY, 0);
        mGuideTipText = getIntent().getStringExtra(GUIDE_TIP_TEXT_KEY);
        // Must run after both extras are read, because addTipView branches on them.
        addTipView();
    }

    private void addTipView() {
        if(mGuideTipType == GUIDE_TIP_TYPE_TEXT) {
            TextView tipTextView = new TextView(this);
            // The single-argument setTextSize uses scaled pixels, so this is 18sp; centered both
            // inside the view and within the parent.
            tipTextView.setTextSize(18);
            tipTextView.setTextColor(Color.parseColor("#ffffff"));
            tipTextView.setText(mGuideTipText);
            tipTextView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            tipTextView.setLayoutParams(layoutParams);
            rootLayout.addView(tipTextView);
        }else if(mGuideTipType == GUIDE_TIP_TYPE_TEXT_PIC) {
            // Inflating with a null parent drops the layout root's own params, so RelativeLayout
            // params are set by hand; with only CENTER_HORIZONTAL the view sits at the top of the
            // screen.
            View picTextTipView = LayoutInflater.from(this).inflate(R.layout.sl_first_setting_pic_text, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            picTextTipView.setLayoutParams(layoutParams);
            rootLayout.addView(picTextTipView);
        }else if (mGuideTipType == GUIDE_TIP_TYPE_MIUI_V6_AUTOSTART_PIC) {
            // Same pattern as the branch above, differing only in the layout that is inflated;
            // branches 4 and 5 repeat it as well.
            View picTextTipView = LayoutInflater.from(this).inflate(R.layout.sl_miui_v6_autostart_setting_pic_text, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            picTextTipView.setLayoutParams(layoutParams);
            rootLayout.addView(picTextTipView);
        }else if (mGuideTipType == GUIDE_TIP_TYPE_MIUI_DISABLE_SYSTEM_LOCKER_PIC) {
            View picTextTipView = LayoutInflater.from(this).inflate(R.layout.sl_miui_close_system_locker_setting_pic_text, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            picTextTipView.setLayoutParams(layoutParams);
            rootLayout.addView(picTextTipView);
        } else if (mGuideTipType == SET_360_PERMISSION_TIP) {
            View picTextTipView = LayoutInflater.from(this).inflate(R.layout.sl_set_360_permission_layout, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            picTextTipView.setLayoutParams(layoutParams);
            rootLayout.addView(picTextTipView);
        }
    }
}
