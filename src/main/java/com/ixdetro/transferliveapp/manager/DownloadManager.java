/*
 * Fetches apps and files in three ways: opening an app-store page, handing a URL to the system
 * download service, or running an in-app DownloadTask that drives its own progress notification.
 * The in-app path derives a file name from the URL and installs at once if that file is already in
 * the public Downloads folder. Otherwise it posts a notification, stores a NotificationConfig in
 * AppManager keyed by the file path, and starts the task. When the download finishes, the config
 * is also stored under the APK's package name, so the package-added receiver can find it and
 * cancel the notification. TLActivity.sCancelDownload and DownloadTask.sInstance are shared static
 * state read and written here.
 */
package com.ixdetro.transferliveapp.manager;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixdetro.transferliveapp.R;
import com.ixdetro.transferliveapp.TLActivity;
import com.ixdetro.transferliveapp.download.DownloadTask;
import com.ixdetro.transferliveapp.download.DownloadTaskListener;
import com.ixdetro.transferliveapp.model.NotificationConfig;
import com.ixdetro.transferliveapp.util.AppUtil;
import org.apache.commons.io.FilenameUtils;

import java.io.File;

public class DownloadManager {
    private static final String tag = "DownloadManager";

    public DownloadManager() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void downloadAppForMarket(Context context, String packageName) {
        String marketURL = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
        context.startActivity(intent);
    }

    /**
     * Opens the store page for the fixed live-app package and, when a scheme is given, stores it
     * in a NotificationConfig keyed by that package name; AppChangeReceiver reads it back by the
     * same key after install and opens the scheme URI. A null or empty scheme stores nothing.
     */
    public static void downloadLiveAppForMarket(Context context, String scheme) {
        String livePackageName = "com.novv.resshare";
        DownloadManager.downloadAppForMarket(context, livePackageName);
        if (!TextUtils.isEmpty(scheme)) {
            NotificationConfig config = new NotificationConfig();
            config.shcemeStr = scheme;
            AppManager.putNotifyConfig(livePackageName, config);
        }
    }

    // 如果成功加入下载队列返回true 否则返回false
    @SuppressLint("NewApi")
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static boolean downloadFileSysDownloadManager(Context context, String url, String mimetype) {
        // Returns true only when the request reaches enqueue without throwing; below API 9, or on
        // any Exception or Error, it returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                // If name extraction throws, the name is empty and falls back to the URL's
                // hashCode as a decimal string, which starts with '-' when the hash is negative.
                String name = DownloadManager.getFileNameOfUrl(url);
                if (TextUtils.isEmpty(name) || name.equals(url)) {
                    name = String.valueOf(url.hashCode());
                }
                android.app.DownloadManager dm = (android.app.DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
                request.setTitle(name);
                request.setDescription("下载中，请稍候");
                request.setVisibleInDownloadsUi(true);
                request.setShowRunningNotification(true);
                // Media scanning and a notification that stays after completion need API 11, so
                // older devices get only the title, description and running notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(
                            android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                // Saves to the public Downloads folder under the derived name, which is the same
                // location downloadAppForHttp checks for an existing file.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                dm.enqueue(request);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getFileNameOfUrl(String url) {
        String name = "";
        try {
            name = FilenameUtils.getBaseName(url) + "." + FilenameUtils.getExtension(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static void downloadAppForHttp(final Context context, String url, String schemeStr) {
        Log.i(tag, "BuildConfig.DEBUG = false");

        // Only one task runs at a time: if the shared instance is not cancelled, not interrupted
        // and RUNNING, this shows a toast and returns without starting another.
        if (DownloadTask.sInstance != null && !DownloadTask.sInstance.isCancelled()
                && !DownloadTask.sInstance.isInterrupt()
                && DownloadTask.sInstance.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reset before starting, because updateProcess cancels the notification whenever this flag
        // is true; a value left over from an earlier cancel would hide the new download's
        // progress.
        TLActivity.sCancelDownload = false;

        String name = DownloadManager.getFileNameOfUrl(url);
        if (TextUtils.isEmpty(name) || name.equals(url)) {
            name = String.valueOf(url.hashCode());
        }

        File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The path is fixed before the task starts and is captured by the listener, the
        // notification intents and the config, so all of them refer to the same file.
        final String filePath = dirFile.getAbsolutePath() + File.separator + name;

        /**
         * 文件已经下载
         */
        File file = new File(filePath);

        // An existing file at that path is installed directly without downloading again; its
        // modification time is only logged.
        if (file.exists()) {
            // check file lm time.
            long lastModified = file.lastModified();
            Log.i(tag, "lastModified = " + lastModified + " file path = " + filePath);
            AppUtil.installApp(context, file);
        } else {
            final NotificationManager mNotifyManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
            notifyBuilder.setContentTitle("下载：光点视频桌面");
            notifyBuilder.setContentText("下载进度");
            notifyBuilder.setOngoing(false);
            notifyBuilder.setSmallIcon(R.drawable.ic_launcher);

            // Tapping the notification reopens TLActivity with action_install and the file path;
            // the notification id travels in the extras of both the tap and the delete intents.
            Intent notifyIntent = new Intent(context, TLActivity.class);
            notifyIntent.putExtra("key_action", "action_install");
            notifyIntent.putExtra("key_notify_id", -2015928);
            notifyIntent.putExtra("key_app_path", filePath);

            // Request codes 201 and 101 keep the tap and delete PendingIntents distinct. Both
            // target TLActivity, and extras do not count when PendingIntents are matched, so with
            // a shared code FLAG_CANCEL_CURRENT on the delete intent would also cancel the tap
            // intent.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 201,
                    notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifyBuilder.setContentIntent(notifyPendingIntent);

            Intent delIntent = new Intent(context, TLActivity.class);
            delIntent.putExtra("key_action", "action_cancel");
            delIntent.putExtra("key_notify_id", -2015928);
            delIntent.putExtra("key_app_path", filePath);
            PendingIntent delPendingIntent = PendingIntent.getActivity(context,
                    101, delIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notifyBuilder.setDeleteIntent(delPendingIntent);
            notifyBuilder.setAutoCancel(true);
            notifyBuilder.setContentText("下载进度(链接中，请稍候)");
            // A determinate bar with a maximum of 100 lets later updates pass the percent straight
            // in as the current value.
            notifyBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(-2015928, notifyBuilder.build());

            // The config is keyed by the file path so finishDownload can fetch it by filePath; the
            // builder and id let later code update or cancel this same notification.
            NotificationConfig config = new NotificationConfig();
            config.builder = notifyBuilder;
            config.notifyID = -2015928;
            config.url = url;
            config.path = filePath;
            AppManager.putNotifyConfig(config.path, config);
            Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            DownloadTask downloadTask = new DownloadTask(context, url, filePath, new DownloadTaskListener() {
                @Override
                public void preDownload(DownloadTask task) {
                    Log.i(tag, "preDownload");
                }

                @Override
                public void updateProcess(DownloadTask task) {
                    Log.i(tag, "updateProcess downloadPercent = " + task.getDownloadPercent());
                    // Cancellation through either the task or the shared activity flag removes the
                    // notification and skips the update; this callback does not stop the task
                    // itself.
                    if (task.isCancelled() || TLActivity.sCancelDownload) {
                        Log.i(tag, "updateProcess isCancelled = " + task.isCancelled() + " isInterrupt = "
                                + task.isInterrupt() + " sCancelDownload = " + TLActivity.sCancelDownload);
                        mNotifyManager.cancel(-2015928);
                        return;
                    }
                    // The percent is cast to int for both the text and the bar, so any fraction is
                    // dropped, e.g. 37.9 shows as 37.
                    notifyBuilder.setContentText("下载进度(" + (int) task.getDownloadPercent() + "%)");
                    notifyBuilder.setProgress(100, (int) task.getDownloadPercent(), false);
                    mNotifyManager.notify(-2015928, notifyBuilder.build());
                }

                @Override
                public void finishDownload(DownloadTask task) {

                    Log.i(tag, "finishDownload filePath = " + filePath);
                    // This is posted before the existence check, so the text changes to the
                    // completed message even when no file is found.
                    notifyBuilder.setContentText("下载完成，点击安装");
                    mNotifyManager.notify(-2015928, notifyBuilder.build());
                    File apkFile = new File(filePath);
                    if (apkFile.exists()) {

                        // Reads the APK's package name and stores the path-keyed config again
                        // under that name, so AppChangeReceiver, which looks configs up by package
                        // name, can cancel this notification after install; the path key is kept
                        // as well.
                        AppManager.getNotifyConfig(filePath).packageName = AppUtil.getApkPackageName(context,
                                filePath);
                        AppManager.putNotifyConfig(AppManager.getNotifyConfig(filePath).packageName,
                                AppManager.getNotifyConfig(filePath));
                        AppUtil.installApp(context, apkFile);
                    }

                }

                @Override
                public void errorDownload(DownloadTask task, Throwable e, long statusCode) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    Log.i(tag, "errorDownload code = " + statusCode);
                }

                @Override
                public void networkException(DownloadTask task) {
                    Log.i(tag, "networkException");
                }

            });

            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it
            // on the default serial executor.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
