/*
 * Walks the user through two setup steps, clearing this app as the default launcher and turning
 * off the system screen lock, and enables the finish button only once both are marked done. Each
 * step's row opens another screen: a confirm dialog that leads to the launcher chooser, or the
 * system lock settings with a tip on top. When the user comes back, onResume checks again and
 * ticks the matching icon. The flags disableHome and closeDefaultSl only go from false to true, so
 * a ticked step stays ticked while the activity lives. onResume uses the views that initGuide
 * looks up, and onCreate calls initGuide before any resume.
 */
package com.telrara.screenlocker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CustomAlertDialog;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.screenlocker.utils.SlPrefs;

public class SlResetGuideActivity extends Activity {
    /**
     * Set when onResume sees that this app is not the default launcher; never reset to false.
     */
    private boolean disableHome = false;
    /**
     * Set when onResume runs after the lock-settings step was started, without reading the system
     * lock state.
     */
    private boolean closeDefaultSl = false;
    private Button mGuideFinishBtn;
    /**
     * Records which step was just started; 2 means the system-lock step. onResume reads it and
     * resets it to 0, so a later return from somewhere else does not tick that step.
     */
    private int mGuideSelectedIndex = 0;
    private ImageView mGuideDisableHomeIcon;
    private ImageView mGuideCloseDefaultSlIcon;


    public static void launch(Context context) {
        Intent intent = new Intent(context, SlResetGuideActivity.class);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_reset_guide_activity);
        View rootView = findViewById(R.id.sl_reset_root_layout);
        // The full-screen background image may fail to load; on any exception or error, fall back
        // to a semi-transparent black colour and report the failure.
        try {
            rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.sl_first_guide_bg));
        } catch (Exception e) {
            rootView.setBackgroundColor(getResources().getColor(R.color.black_trans_60));
            CrashlyticsUtil.logException(e);
        } catch (Error e) {
            // On out-of-memory, ask for a garbage collection before continuing with the plain
            // colour.
            if (e instanceof OutOfMemoryError) {
                System.gc();
            }
            rootView.setBackgroundColor(getResources().getColor(R.color.black_trans_60));
            CrashlyticsUtil.logException(e);
        }

        initGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ticks the launcher step as soon as this app is not the default launcher, whether or not
        // the user went through the dialog.
        if (!CtxUtil.isMyDefaultLauncher(SlResetGuideActivity.this)) {
            mGuideDisableHomeIcon.setImageResource(R.drawable.sl_guide_selected);
            disableHome = true;
        }

        // A value of 2 here means the user is back from the lock screen opened by the second row;
        // the step is ticked on that basis alone.
        if (mGuideSelectedIndex == 2) {
            mGuideCloseDefaultSlIcon.setImageResource(R.drawable.sl_guide_selected);
            closeDefaultSl = true;
        }

        mGuideSelectedIndex = 0;
        // Restyles and enables the finish button only when both steps are done; nothing here
        // disables it again.
        if (disableHome && closeDefaultSl) {
            mGuideFinishBtn.setBackgroundResource(R.drawable.selector_btn_bg_home);
            mGuideFinishBtn.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
            mGuideFinishBtn.setEnabled(true);
        }
    }

    protected void initGuide() {
        mGuideFinishBtn = (Button) findViewById(R.id.sl_guide_finish);
        mGuideFinishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Stays disabled until onResume sees both steps done.
        mGuideFinishBtn.setEnabled(false);

        mGuideDisableHomeIcon = (ImageView) findViewById(R.id.guide_disable_home_icon);
        mGuideCloseDefaultSlIcon = (ImageView) findViewById(R.id.guide_close_default_sl_icon);

        findViewById(R.id.guide_disable_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If this app is already not the default launcher, the tap does nothing, because
                // onResume has already ticked the step.
                if (CtxUtil.isMyDefaultLauncher(SlResetGuideActivity.this)) {
                    showClearDialog(SlResetGuideActivity.this);
                }
            }
        });

        findViewById(R.id.guide_close_default_sl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving, so the next onResume knows the lock step was attempted.
                mGuideSelectedIndex = 2;
                showSetSysLock(SlResetGuideActivity.this);
            }
        });
    }

    /**
     * Opens the system screen for the lock setting and, on top of it, a translucent tip activity.
     * Any exception from starting these, such as no matching settings screen, is caught and
     * printed, so the caller never sees a failure.
     */
    public static void showSetSysLock(Context context) {
        try {
            Intent intent = new Intent(context, SlGuideTranActivity.class);
            intent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_TEXT);
            // When CtxUtil.isMIUI() is true, the developer settings screen opens with a picture
            // tip; otherwise the set-password screen opens with a text tip.
            if (CtxUtil.isMIUI()) {
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                context.startActivity(settingsIntent);
                Intent miuiTipIntent = new Intent(context, SlGuideTranActivity.class);
                miuiTipIntent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_MIUI_DISABLE_SYSTEM_LOCKER_PIC);
                context.startActivity(miuiTipIntent);
            } else {
                // The settings screen starts first and the tip second, so the tip sits above it.
                context.startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                intent.putExtra(SlGuideTranActivity.GUIDE_TIP_TEXT_KEY, context.getString(R.string.set_sys_lock_tip));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancelable dialog explaining how to clear the default launcher, with a
     * go-to-settings button and a cancel button.
     */
    public static void showClearDialog(final Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(context);
        container.setVisibility(View.VISIBLE);
        container.setLayoutParams(layoutParams);
        // The container is passed only so the inflated layout gets parent layout params;
        // attachToRoot is false, so the content is not added to it and can be handed to the
        // dialog.
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_content_clear_default_home, container, false);
        // If the illustration fails to load, the failure is reported and the dialog still shows
        // without the picture.
        try {
            ImageView imageView = (ImageView) content.findViewById(R.id.clear_default_imageview);
            imageView.setImageResource(R.drawable.clear_default_home);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
        } catch (Error e) {
            CrashlyticsUtil.logException(e);
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(R.string.sl_clear_default_launcher);
        builder.setView(content);
        builder.setCancelable(true);
        builder.setNegativeButtonSelected(true);
        builder.setNegativeButton(R.string.goto_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The preference is stored before CtxUtil.launchDefaultLauncher runs, so it is
                // already saved when the other screen starts.
                SlPrefs.setSlLauncherNotJumpToSystemLauncher(context, true);
                CtxUtil.launchDefaultLauncher(context);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(com.ishugui.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
