/*
 * Stand-in for Fabric's Crashlytics: reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
    public static void logException(Throwable throwable) {
    }
}
