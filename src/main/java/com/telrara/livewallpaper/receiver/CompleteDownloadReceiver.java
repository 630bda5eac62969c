/*
 * Handles a finished-download broadcast. It looks up the download's status through
 * ApkDownloadManager's DownloadManager wrapper. A successful download is installed as an APK if
 * its file name is known and its id is in the manager's id list. Any other status shows an error
 * toast.
 */
package com.telrara.livewallpaper.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.download.ApkDownloadManager;
import com.telrara.livewallpaper.utils.CtxUtil;

import java.io.File;

public class CompleteDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the extra is absent, and it is passed to the status lookup
        // unchanged.
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);

        ApkDownloadManager lwDownloadManager = ApkDownloadManager.getInstance();
        if (lwDownloadManager.getDownloadManagerPro(context).getStatusById(completeDownloadId) == DownloadManager.STATUS_SUCCESSFUL) {
            String filename =  lwDownloadManager.getDownloadManagerPro(context).getFileName(completeDownloadId);

            // Only ids tracked by ApkDownloadManager are installed; other successful downloads are
            // ignored without a toast.
            if(filename != null && lwDownloadManager.getIds()!=null && lwDownloadManager.getIds().contains(completeDownloadId)){
                CtxUtil.installAPK(context, new File(filename));
            }
        } else {
            ToastUtil.showToast(context, "下载异常");
        }
    }


}
