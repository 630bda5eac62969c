/*
 * Shows a rate-us dialog at most once per launch, and stops for good once the user has gone to the
 * app market. init clears the per-launch flags and showRateDialog sets them. checkSuccess, called
 * on return from the market, turns that visit into a stored flag.
 */
package com.ixdetro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 好评弹窗: 每次启动最多弹一次, 去应用市场评过分后不再弹
 */
public class RateTLUtils {
    private static final String KEY_RATED = "rate_success";

    /** 本次启动是否已弹过 */
    private static boolean sShown;
    /** 用户点了去评分 */
    private static boolean sGoRate;

    /**
     * Static flags outlive an activity, so resetting them here at each launch allows a new prompt.
     */
    public static void init(Context context) {
        sShown = false;
        sGoRate = false;
    }

    /**
     * @return 是否弹出了评分窗口
     */
    public static boolean showRateDialog(final Context context) {
        if (sShown || PrefUtil.getBoolean(context, KEY_RATED, false)) {
            return false;
        }
        // Set before the dialog, so dismissing it with "later" still uses up this launch's prompt.
        sShown = true;
        new AlertDialog.Builder(context)
                .setTitle("给个好评")
                .setMessage("喜欢这些壁纸吗？去应用市场给我们一个好评吧！")
                .setPositiveButton("去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                            // Set only if the market opened. With no market app, the toast shows
                            // and nothing is remembered.
                            sGoRate = true;
                        } catch (Exception e) {
                            ToastUtil.showToast(context, "没有找到应用市场");
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
        return true;
    }

    /** 从应用市场回来, 记下已评分 */
    public static void checkSuccess(Context context) {
        if (sGoRate) {
            sGoRate = false;
            // Any return after opening the market counts as rated, whether or not a rating was
            // left.
            PrefUtil.putBoolean(context, KEY_RATED, true);
        }
    }
}
