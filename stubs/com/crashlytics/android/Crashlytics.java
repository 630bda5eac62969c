/*
 * Stand-in for Fabric's Crashlytics: reports nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
    public static void start(Context context) {
    }

    public static void logException(Throwable throwable) {
    }
}
