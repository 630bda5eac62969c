/*
 * Thin pass-through to Crashlytics: one call starts crash reporting, and the other reports a
 * caught throwable.
 */
package com.ixdetro.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Crashlytics 错误上报
 */
public class CrashlyticsUtil {

    public static void startCrashlytic(Context context) {
        Crashlytics.start(context);
    }

    public static void logException(Throwable e) {
        Crashlytics.logException(e);
    }
}
