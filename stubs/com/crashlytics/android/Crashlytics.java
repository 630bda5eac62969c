/*
 * Stand-in for the Crashlytics crash-reporting SDK: crash reports record nothing here.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }

    public static void logException(Throwable throwable) {
    }
}
