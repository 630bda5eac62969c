/*
 * Stand-in for the ad kit's logger: logs only after openDebug.
 */
package com.quarivik.adkit.basics.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ADKit";
    private static boolean debug;

    public static void openDebug() {
        debug = true;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
