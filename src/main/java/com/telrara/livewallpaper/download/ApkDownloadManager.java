/*
 * Lazily created singleton that holds the system DownloadManager, a DownloadManagerPro wrapper
 * around it, and the ids of the downloads it has queued. Both getters keep the first instance they
 * create, so any context passed on a later call is ignored. systemDownloadLwApk first needs
 * mounted external storage and trims the APK directory. It then installs an APK file with the
 * given name if one is already there. Otherwise it queues a system download and records the
 * returned id in the singleton.
 */
package com.telrara.livewallpaper.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkDownloadManager {

    private DownloadManager downloadManager;
    private DownloadManagerPro downloadManagerPro;
    /**
     * getIds returns this same list rather than a copy, so changes made by callers show up here.
     */
    private List<Long> ids = new ArrayList<Long>();

    public static ApkDownloadManager getInstance(){
        return LwDownloadManagerHolder.INSTANCE;
    }

    public DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null)
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        return downloadManager;
    }

    public DownloadManagerPro getDownloadManagerPro(Context context) {
        if (downloadManagerPro == null) {
            downloadManagerPro = new DownloadManagerPro(getDownloadManager(context));
        }

        return downloadManagerPro;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void addId(long id) {
        if (ids == null) {
            return;
        }

        ids.add(id);
    }

    /**
     * The holder class is loaded on the first getInstance call, which is when INSTANCE gets
     * created.
     */
    private static class LwDownloadManagerHolder {
        public static ApkDownloadManager INSTANCE = new ApkDownloadManager();
    }

    /**
     * system 下载 Lw apk
     * 已下载过的apk直接安装
     */
    public static void systemDownloadLwApk(Context context, String apkUrl, String apkName) {
        if (!DeviceUtil.isSDCardMounted()) {
            ToastUtil.showToast(context, "SD卡未加载");
            return;
        }

        File apkDir = new File(Const.DIR.APK);
        if (apkDir.exists() && apkDir.isDirectory()) {
            // The directory is treated as a cache: with six or more files, all files and the
            // folder itself are deleted, and the folder is recreated below.
            if (apkDir.listFiles().length > 5) {
                for (File f : apkDir.listFiles()) {
                    f.delete();
                }
                apkDir.delete();
            }
        }

        if (!apkDir.exists() || !apkDir.isDirectory()) {
            apkDir.mkdirs();
        }

        // An APK file that already exists under this name is installed directly instead of being
        // downloaded again.
        File apkFile = new File(Const.DIR.APK + File.separator + apkName + ".apk");
        if (apkFile.exists()) {
            CtxUtil.installAPK(context, apkFile);
        } else {
            ToastUtil.showToast(context, "开始下载：" + apkName);
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                // The download goes to an "apk" folder in public external storage, while the
                // existence check above looks under Const.DIR.APK.
                request.setDestinationInExternalPublicDir("apk", apkName + ".apk");
                request.setTitle("正在下载 " + apkName);
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(false);
                // enqueue returns the system id for this download, and it is added to the
                // singleton's list.
                long downloadId = ApkDownloadManager.getInstance().getDownloadManager(context).enqueue(request);
                ApkDownloadManager.getInstance().addId(downloadId);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "下载失败");
            }
        }
    }
}
