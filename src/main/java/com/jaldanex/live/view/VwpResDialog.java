/*
 * Dialog fragment asking the user to unlock an item by watching a reward video. It is shown as a
 * 280dp-wide centred window over a translucent background. Its message comes from the
 * ConfigMapLoader response map when that key is present. Taps on the close icon or the unlock area
 * are passed to a VwpUnlockListener before the dialog is dismissed, and when ShowVideoAdsUtils
 * reports a forced dialog the close icon is hidden and the dialog cannot be cancelled.
 */
package com.jaldanex.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telrara.dialog.BaseDialogFragment;
import com.telrara.livewallpaper.R;
import com.quarivik.dict.ConfigMapLoader;
import com.jaldanex.live.util.ShowVideoAdsUtils;

/**
 * 激励视频解锁弹框
 */

public class VwpResDialog extends BaseDialogFragment {

    FragmentActivity mContext;
    private VwpUnlockListener vwpUnlockListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar);
        // initView runs later, from onViewCreated, and calls setCancelable again, so the
        // forced-dialog setting decides the final value.
        setCancelable(false);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the window size is set on the dialog window in onStart
        // instead.
        return inflater.inflate(getLayoutId(), null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is applied here because the dialog and its window exist once the fragment has
        // started.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            setWindowSize(dialog.getWindow());
        }
    }

    /**
     * Rounds to the nearest pixel: 280dp at density 3.0 gives 840.5, truncated to 840.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    public void setWindowSize(final Window window) {
        // Semi-transparent black fills the window behind the 280dp content.
        window.setBackgroundDrawable(new ColorDrawable(0x66000000));

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dip2px(mContext, 280);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Whenever the system bars change visibility, the listener reapplies layout-stable plus
        // immersive-sticky on KitKat and later, or layout-stable plus low-profile on older
        // releases.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int flags;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Must be called before the user taps, since both click handlers call the listener without
     * checking it.
     */
    public void setVwpUnlockListener(VwpUnlockListener vwpUnlockListener) {
        this.vwpUnlockListener = vwpUnlockListener;
    }

    public void initView(View view) {
        String textAndroid = ConfigMapLoader.getInstance().getResponseMap().get("pos_ad_rewardvideo_text_android");
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        // Keeps the layout's own text when the key is absent.
        if (textAndroid != null) {
            tvContent.setText(textAndroid);
        }
        View ivClose = view.findViewById(R.id.iv_close);
        boolean forceRewardDialog = ShowVideoAdsUtils.isForceRewardDialog();
        // Forced mode makes the dialog non-cancelable and hides the close icon while it keeps its
        // space in the layout.
        setCancelable(!forceRewardDialog);
        ivClose.setVisibility(forceRewardDialog ? View.INVISIBLE : View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vwpUnlockListener.close();
                getDialog().dismiss();
            }
        });
        view.findViewById(R.id.ll_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vwpUnlockListener.unClick();
                getDialog().dismiss();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.dialog_show_video;
    }

    public interface VwpUnlockListener {
        void unClick();
        void close();
    }
}
