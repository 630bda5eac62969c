/*
 * Compares the running SDK level with a minimum, inclusive.
 */
package com.ixdetro.ad.util;

import android.os.Build;

public class VerUtil {
    /** 当前系统版本是否不低于 sdkInt */
    public static boolean sdkSupport(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
