/*
 * Shows short toasts through one shared Toast reference. Each makeText call cancels the toast
 * still held before showing the new one, so quick repeated calls replace rather than queue
 * messages. The reference is static, so every caller in the process shares it.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastS {
    private static Toast mToast;
    /**
     * Returned by each makeText overload. No instance state exists, so it only allows a call on
     * the result.
     */
    private static final ToastS mSelf = new ToastS();

    public static ToastS makeText(Context aContext, String aText) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(aContext, aText, Toast.LENGTH_SHORT);
        mToast.show();
        return mSelf;
    }

    public static ToastS makeText(Context aContext, int aResId) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(aContext, aResId, Toast.LENGTH_SHORT);
        mToast.show();
        return mSelf;
    }

    public static ToastS makeText(Context aContext, String aText, int aDuration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(aContext, aText, aDuration);
        mToast.show();
        return mSelf;
    }

    public static ToastS makeText(Context aContext, int aResId, int aDuration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(aContext, aResId, aDuration);
        mToast.show();
        return mSelf;
    }

    /**
     * Nulling the reference means a later makeText skips canceling the toast dismissed here.
     */
    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
