/*
 * Stand-in for the Xiaomi ad SDK's download/install receiver. The SDK downloads nothing here, so
 * no broadcast is turned into a callback.
 */
package com.xiaomi.ad.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AppDownloadInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    protected abstract void onDownloadCompleted(Context context, String packageName);

    protected abstract void onInstallCompleted(Context context, String packageName);
}
