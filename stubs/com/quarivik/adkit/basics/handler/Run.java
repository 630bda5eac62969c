/*
 * Stand-in for the ad kit's thread helper: runs an Action on a background thread or posts it to
 * the main thread.
 */
package com.quarivik.adkit.basics.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Run {
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();

    public static void onBackground(final Action action) {
        sBackground.execute(new Runnable() {
            @Override
            public void run() {
                action.call();
            }
        });
    }

    public static void onUiAsync(final Action action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                action.call();
            }
        });
    }
}
