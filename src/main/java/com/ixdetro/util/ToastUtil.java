/*
 * Routes every toast through ToastS. The short and general forms make the same call, and the
 * long-time forms pass Toast.LENGTH_LONG.
 */
package com.ixdetro.util;

import android.content.Context;
import android.widget.Toast;

import com.telrara.livewallpaper.utils.ToastS;

/**
 * 提示, 见 ToastS
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        ToastS.makeText(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastS.makeText(context, resId);
    }

    public static void showGeneralToast(Context context, String text) {
        ToastS.makeText(context, text);
    }

    public static void showGeneralToast(Context context, int resId) {
        ToastS.makeText(context, resId);
    }

    public static void showGeneralToastLongTime(Context context, String text) {
        ToastS.makeText(context, text, Toast.LENGTH_LONG);
    }

    public static void showGeneralToastLongTime(Context context, int resId) {
        ToastS.makeText(context, resId, Toast.LENGTH_LONG);
    }

    /** 锁屏上的提示 */
    public static void showSlCustomToast(Context context, int resId) {
        // Makes the same call as showToast with a resource id.
        ToastS.makeText(context, resId);
    }

    public static void release() {
        ToastS.cancel();
    }
}
