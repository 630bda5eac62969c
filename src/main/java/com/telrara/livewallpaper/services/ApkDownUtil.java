/*
 * Starts APK downloads with a progress notification and tracks them in the static mDownloadingApps
 * map, keyed by app name. Activities use downApkWithNotification and services use
 * awpSetviceDownApkWithNotification. Both refuse a name that is already tracked, add an entry, and
 * call doDownApkWithNotification, which either installs an existing file or starts the download
 * and notification. They then register a DownloadListener on the context that acts only on events
 * with downType 1 and the item's id. Completion, stop and error call removeDownloadAppBean, which
 * drops the entry, unregisters the interrupt receiver and sets hasFinish so that later events for
 * the item skip those handlers.
 */
package com.telrara.livewallpaper.services;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.AwpService;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.app.AppBean;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

public class ApkDownUtil {

    /**
     * Maps app name to notification id and is shared by every caller. A name's presence is what
     * blocks a second download of the same app, and the values are the ids generateSoleId must
     * avoid.
     */
    public static HashMap<String, Integer> mDownloadingApps = new LinkedHashMap<String, Integer>();
    public static final int INSTALL_APK = 15;
    /**
     * Incremented by the activity listener each time a downloaded APK's package name is recorded
     * in mInstallApkMap.
     */
    public static int INSTALLINF_COUNT = 0;

    /**
     * Tries 150 first; if that id is already a value in mDownloadingApps, it draws from 150 to 349
     * until it finds an unused one. For example, with 150 taken, nextInt returning 37 yields 187.
     */
    public static int generateSoleId() {
        Random ran = new Random();
        int soleId = 150;
        while (mDownloadingApps.values().contains(soleId)) {
            soleId = ran.nextInt(200) + 150;
        }
        return soleId;
    }

    /**
     * Only forgets the tracked names, so any app can be downloaded again; receivers and
     * notifications are left alone.
     */
    public static void clearDownloadingApps() {
        if (mDownloadingApps != null) {
            mDownloadingApps.clear();
        }
    }

    /**
     * Progress callbacks for the activity path; the service path passes null and gets no
     * callbacks.
     */
    public static interface DownloadApkListener {
        /**
         * 开始下载
         */
        void onStartDownload();

        /**
         * 设备上已有安装文件，直接安装
         */
        void onLocalExistInstall();

        /**
         * 下载被停止
         */
        void onDownloadStop();

        /**
         * 下载失败
         */
        void onDownloadError();

        /**
         * 下载成功
         */
        void onDownloadSuccess();
    }

    /**
     * 下载app同时通知栏显示进度提示效果
     *
     * @param context           必须是AwpHomeActivity实例
     * @param item
     * @param downloadApkListener
     */
    public static void downApkWithNotification(Context context, AppBean item, final boolean existLocalInstall,
                                               final DownloadApkListener downloadApkListener) {
        // Delegates with isAnalysisInstall set to false; the delegate repeats this same duplicate
        // check before adding the entry.
        if (mDownloadingApps.get(item.name) != null) {
            ToastS.makeText(context, R.string.apk_has_downing);
        } else {
            downApkWithNotification(context, item, existLocalInstall, false, downloadApkListener);
        }
    }

    /**
     * 已经确认要下载了，避免判断（增强代码逻辑）
     *
     * @param context
     * @param item
     * @param existLocalInstall
     * @param downloadApkListener
     */
    public static void doDownApkWithNotification(Context context, AppBean item, final boolean existLocalInstall, final boolean isAnalysisInstall,
                                                  final DownloadApkListener downloadApkListener) {
        // With a null context nothing happens, and any entry the caller already put in
        // mDownloadingApps stays.
        if (context != null) {
            LogUtil.e(context, "doDownApkWithNotification", "item.id=" + item.id);
            // The download target is APKS_FOLDER/<id>.apk, the same path later read for the
            // package name.
            File appSaveFile = new File(Const.DIR.APKS_FOLDER, item.id + ".apk");
            // 如果已经存在安装包，直接开始安装
            if (appSaveFile.exists()) {
                // Installs the existing file and drops the tracking entry without creating a
                // notification or receiver; callers still go on to register their listener.
                if (existLocalInstall) {
                    if (downloadApkListener != null)
                        downloadApkListener.onLocalExistInstall();
                    item.install(context);
                    mDownloadingApps.remove(item.name);
                    return;
                } else {
                    // Otherwise the old file is deleted so the download writes a fresh copy.
                    appSaveFile.delete();
                }
            }

            // The new id is drawn while the caller's entry is still in the map, so it also differs
            // from the id just stored under this name.
            item.mNotifyId = generateSoleId();
            // A tracked entry is stored again under the final name with the new notification id.
            Integer trackedId = mDownloadingApps.remove(item.name);
            // An empty name is replaced by the notification id; with id 212 the name becomes
            // "212", so later removal by item.name finds the re-stored entry.
            if (TextUtils.isEmpty(item.name))
                item.name = "" + item.mNotifyId;
            // A direct call for an untracked name leaves the map unchanged.
            if (trackedId != null)
                mDownloadingApps.put(item.name, item.mNotifyId);
            // Progress handlers poll this receiver's isInterrupted to decide whether to stop the
            // download.
            item.mDownloadingReceiver = DownloadingBoardcast.regester(context, item.mNotifyId);
            if (downloadApkListener != null)
                downloadApkListener.onStartDownload();

            // Hands the id and URL to DownloadCommonUtils; the listeners below match its events
            // against this same item.id.
            DownloadCommonUtils.addAd(context, item.id, item.apkURL);

            // Listeners later post updates through item.nManager and item.notification, so both
            // must be set here before progress events arrive.
            item.nManager = (NotificationManager) context.getSystemService(AwpService.NOTIFICATION_SERVICE);
            item.startNotification(context, null);
        }
    }

    /**
     * 下载app同时通知栏显示进度提示效果
     *
     * @param context
     * @param item
     * @param isAnalysisInstall 是否分析安装
     * @param downloadApkListener
     */
    public static void downApkWithNotification(Context context, AppBean item, final boolean existLocalInstall,
                                               final boolean isAnalysisInstall, final DownloadApkListener downloadApkListener) {
        if (mDownloadingApps.get(item.name) != null) {
            ToastS.makeText(context, R.string.apk_has_downing);
        } else {
            // The entry is added before the download starts, so a repeat call made before this one
            // finishes is refused; doDownApkWithNotification then replaces its value with the new
            // notification id.
            mDownloadingApps.put(item.name, item.mNotifyId);
            doDownApkWithNotification(context, item, existLocalInstall, isAnalysisInstall, downloadApkListener);
            // The context must be an AwpHomeActivity; any other type throws ClassCastException,
            // and the null check only catches a null context.
            final AwpHomeActivity mActivity = (AwpHomeActivity) context;
            if (mActivity != null) {
                mActivity.addDownloadListener(new DownloadListener() {
                    private boolean hasFinish = false;

                    @Override
                    public void downloadStoped(String id, int downType) {
                        // Only downType 1 events for this item are handled, and after
                        // removeDownloadAppBean has run, hasFinish makes later ones no-ops.
                        if (downType == 1)
                            if (item.id.equals(id) && !hasFinish) {
                                LogUtil.e(this, "downloadStop", "item id=" + item.id);
                                if (downloadApkListener != null)
                                    downloadApkListener.onDownloadStop();
                                removeDownloadAppBean();
                            }
                    }

                    @Override
                    public void downloadProgressUpdate(String id, int progress, int downType) {
                        LogUtil.e(this, "downloadContinued", "progress=" + progress);
                        if (downType == 1)
                            if (item.id.equals(id) && !hasFinish) {
                                // If the receiver reports an interruption, the download is stopped
                                // instead of the progress being drawn; the bar uses a maximum of
                                // 100.
                                if (item.mDownloadingReceiver != null && item.mDownloadingReceiver.isInterrupted()) {
                                    DownloadCommonUtils.stopApk(mActivity, item.id);
                                } else {
                                    item.notification.contentView.setProgressBar(R.id.sync_pb, 100, progress, false);
                                    item.nManager.notify(item.mNotifyId, item.notification);
                                }
                            }
                    }

                    @Override
                    public void downloadPaused(String id, int downType) {
                        // Pause shows the failure text, then posts and immediately cancels the
                        // notification; the name stays in mDownloadingApps.
                        if (downType == 1)
                            if (item.id.equals(id)) {
                                item.notification.contentView.setTextViewText(R.id.sync_text,
                                        mActivity.getString(R.string.down_fail));
                                item.nManager.notify(item.mNotifyId, item.notification);
                                item.nManager.cancel(item.mNotifyId);
                                ToastS.makeText(mActivity, R.string.down_fail);
                            }
                    }

                    @Override
                    public void downloadContinued(String id, int downType) {
                        // Resuming restores the item name as the notification text and posts it
                        // again.
                        if (downType == 1)
                            if (item.id.equals(id)) {
                                item.notification.contentView.setTextViewText(R.id.sync_text, item.name);
                                item.nManager.notify(item.mNotifyId, item.notification);
                            }
                    }

                    @Override
                    public void downloadCompleted(String id, int downType) {
                        LogUtil.e(this, "downloadCompleted");
                        if (downType == 1)
                            if (item.id.equals(id) && !hasFinish) {
                                LogUtil.e(this, "downloadCompleted", "app download success");
                                item.notification.contentView.setProgressBar(R.id.sync_pb, 100, 100, false);
                                item.nManager.notify(item.mNotifyId, item.notification);
                                item.nManager.cancel(item.mNotifyId);
                                if (downloadApkListener != null)
                                    downloadApkListener.onDownloadSuccess();
                                // The package name is read from the saved APK and mapped to the
                                // item before installing; nothing is recorded if the name cannot
                                // be read.
                                if(isAnalysisInstall){
                                    // 存储apk包名对应的模块信息实例在map里
                                    String packageName = CtxUtil.getLocalApkPackageName(mActivity, new File(Const.DIR.APKS_FOLDER, item.id + ".apk").getAbsolutePath());
                                    if (!TextUtils.isEmpty(packageName)) {
                                        INSTALLINF_COUNT++;
                                        mActivity.mInstallApkMap.put(packageName, item);
                                    }
                                }
                                item.install(mActivity);
                                // Cleanup runs after install, so the name stays blocked until
                                // installation has been started.
                                removeDownloadAppBean();
                            }
                    }

                    @Override
                    public void downloadError(String id, int downType) {
                        if (downType == 1)
                            if (item.id.equals(id) && !hasFinish) {
                                ToastS.makeText(mActivity, R.string.down_fail);
                                if (downloadApkListener != null)
                                    downloadApkListener.onDownloadError();
                                removeDownloadAppBean();
                            }
                    }

                    // hasFinish is set first so any further event for this id skips the
                    // completion, stop, error and progress handlers.
                    private void removeDownloadAppBean() {
                        hasFinish = true;
                        int removeNotifyId = mDownloadingApps.remove(item.name);
                        LogUtil.e(this, "removeDownloadAppBean", "removeNotifyId=" + removeNotifyId);
                        // The receiver is unregistered and cleared so this happens once per
                        // download.
                        if (item.mDownloadingReceiver != null) {
                            DownloadingBoardcast.unregester(mActivity, item.mDownloadingReceiver);
                            item.mDownloadingReceiver = null;
                        }
                    }
                });
            }
        }
    }
    /**
     * 动静引擎从服务下载apk客户端
     *
     * @param context
     * @param item
     * @param isAnalysisInstall 是否分析安装
     */
    public static void awpSetviceDownApkWithNotification(Context context, AppBean item, final boolean existLocalInstall,
                                                         final boolean isAnalysisInstall) {
        // Same duplicate check and entry as the activity path, but no DownloadApkListener is
        // passed to doDownApkWithNotification.
        if (mDownloadingApps.get(item.name) != null) {
            ToastS.makeText(context, R.string.apk_has_downing);
        } else {
            mDownloadingApps.put(item.name, item.mNotifyId);
            doDownApkWithNotification(context, item, existLocalInstall, isAnalysisInstall, null );
            // The context must be an AwpService; any other type throws ClassCastException.
            final AwpService service = (AwpService) context;
            LogUtil.e(context,"awpSetviceDownApkWithNotification", "item.id="+item.id);
            service.addDownloadListener(new DownloadListener() {
                private boolean hasFinish = false;

                // Pause events are ignored on the service path; completion, stop and error remove
                // the entry from mDownloadingApps.
                @Override
                public void downloadStoped(String id, int downType) {
                    if (downType == 1)
                        if (item.id.equals(id) && !hasFinish) {
                            removeDownloadAppBean();
                        }
                }

                @Override
                public void downloadProgressUpdate(String id, int progress, int downType) {
                    LogUtil.e(this, "downloadContinued", "progress=" + progress + " id="+item.id);
                    // Same interrupt-or-progress logic as the activity path, with the service
                    // context used to stop the download.
                    if (downType == 1 && item.id.equals(id) && !hasFinish) {
                            if (item.mDownloadingReceiver != null && item.mDownloadingReceiver.isInterrupted()) {
                                DownloadCommonUtils.stopApk(context, item.id);
                            } else {
                                item.notification.contentView.setProgressBar(R.id.sync_pb, 100, progress, false);
                                item.nManager.notify(item.mNotifyId, item.notification);
                            }
                    }
                }

                @Override
                public void downloadPaused(String id, int downType) {
                }

                @Override
                public void downloadContinued(String id, int downType) {
                }

                @Override
                public void downloadCompleted(String id, int downType) {
                    LogUtil.e(this, "downloadCompleted", "item.id: " + item.id + "  id: " + id);
                    if (downType == 1)
                        if (item.id.equals(id) && !hasFinish) {
                            LogUtil.e(this, "downloadCompleted", "app download success");
                            item.notification.contentView.setProgressBar(R.id.sync_pb, 100, 100, false);
                            item.nManager.notify(item.mNotifyId, item.notification);
                            item.nManager.cancel(item.mNotifyId);
                            // Installs through installForService; this path records no package
                            // name in any map.
                            item.installForService(context);
                            removeDownloadAppBean();
                        }
                }

                @Override
                public void downloadError(String id, int downType) {
                    if (downType == 1)
                        if (item.id.equals(id) && !hasFinish) {
                            removeDownloadAppBean();
                        }
                }

                // Same cleanup as the activity path, but the receiver is unregistered against the
                // service.
                private void removeDownloadAppBean() {
                    hasFinish = true;
                    int removeNotifyId = mDownloadingApps.remove(item.name);
                    LogUtil.e(this, "removeDownloadAppBean", "removeNotifyId=" + removeNotifyId);
                    if (item.mDownloadingReceiver != null) {
                        DownloadingBoardcast.unregester(service, item.mDownloadingReceiver);
                        item.mDownloadingReceiver = null;
                    }
                }
            });
        }
    }
}
