/*
 * Listens for package broadcasts and, when the fixed live-app package is added or replaced,
 * cancels the download notification recorded for it and opens its stored scheme URI. It relies on
 * the NotificationConfig entries that DownloadManager stores in AppManager under the package name:
 * the scheme from the store path, or the notification id from the in-app download. Removals are
 * ignored.
 */
package com.ixdetro.transferliveapp.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetro.transferliveapp.manager.AppManager;
import com.ixdetro.transferliveapp.model.NotificationConfig;

public class AppChangeReceiver extends BroadcastReceiver {
    private static final String tag = "AppChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(tag, "onReceive action = " + intent.getAction() + " package = " + intent.getDataString() + " context = " + context);
        // Actions are compared ignoring case, and added and replaced take the same path.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
            Log.i(tag, "app add");
            checkoutAppChange(context, intent);
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
            // 卸载时不做处理
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {
            Log.i(tag, "app replace");
            checkoutAppChange(context, intent);
        }
    }

    private void checkoutAppChange(Context context, Intent intent) {
        // The data string has the form package:<name>, so stripping the prefix leaves the bare
        // package name for the comparison and the config lookup.
        String packageName = intent.getDataString().replace("package:", "");
        if (!TextUtils.isEmpty(packageName) && packageName.equalsIgnoreCase("com.novv.resshare")) {

            // 下载完成等待安装后自动打开光点Activity
            NotificationConfig config = AppManager.getNotifyConfig(packageName);

            // remove install notify
            removeNotify(context, packageName);

            Log.i(tag, "config  = " + config);
            // An activity is opened only when the config has a scheme; NEW_TASK is required
            // because the receiver's context is not an activity.
            if (config != null && !TextUtils.isEmpty(config.shcemeStr)) {
                Log.i(tag, "config schemeStr = " + config.shcemeStr);

                Uri uri = Uri.parse(config.shcemeStr);
                Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appIntent);

            } else {
                Log.i(tag, "onReceive ACTION_PACKAGE_ADDED = app install add packagename = " + packageName);
            }
        }
    }

    /**
     * Cancels the notification by the id stored in the config; the config itself is not removed
     * from AppManager here.
     */
    private void removeNotify(Context context, String packageName) {
        NotificationConfig config = AppManager.getNotifyConfig(packageName);
        if (config != null) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(config.notifyID);
        }
    }
}
