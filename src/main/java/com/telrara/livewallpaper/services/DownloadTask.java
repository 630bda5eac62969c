/*
 * Wraps FontDownloadTask for a DownloadBean. The constructor splits downloadPath into a file name
 * and a folder for the base class, and wraps the caller's listener in a ListenerAdapter. The
 * adapter forwards each callback with the task cast to DownloadTask. On finish it first unpacks
 * the zip, so the listener's finishDownload runs after the files are in place.
 */
package com.telrara.livewallpaper.services;

import android.content.Context;
import android.text.TextUtils;

import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.utils.ZipUtil;

import java.io.File;
import java.net.MalformedURLException;

/**
 * One download of DownloadManager. FontDownloadTask does the download to downloadPath (resuming
 * from downloadPath + ".temp"); a finished zip is then unpacked into unZipPath unless that is
 * empty.
 */
public class DownloadTask extends FontDownloadTask {

    private DownloadBean mDownloadBean;

    public DownloadTask(Context context, DownloadBean downloadBean, String downloadPath,
                        String unZipPath, DownloadTaskListener listener) throws MalformedURLException {
        // A downloadPath of a/b/12.zip gives the base class the name 12.zip and the folder a/b.
        // The adapter keeps the full path so it can find the zip again after the download.
        super(context, new File(downloadPath).getName(), new File(downloadPath).getParent(),
                downloadBean.getUrl(), new ListenerAdapter(downloadPath, unZipPath, listener));
        mDownloadBean = downloadBean;
    }

    public DownloadBean getDownloadBean() {
        return mDownloadBean;
    }

    /**
     * Only DownloadTask's constructor builds this adapter, which is why the casts to DownloadTask
     * are made. A null listener turns every callback into a no-op apart from the unzip.
     */
    private static class ListenerAdapter implements FontDownloadTaskListener {
        private String mDownloadPath;
        private String mUnZipPath;
        private DownloadTaskListener mListener;

        ListenerAdapter(String downloadPath, String unZipPath, DownloadTaskListener listener) {
            mDownloadPath = downloadPath;
            mUnZipPath = unZipPath;
            mListener = listener;
        }

        @Override
        public void preDownload(FontDownloadTask task) {
            if (mListener != null) {
                mListener.preDownload((DownloadTask) task);
            }
        }

        @Override
        public void updateProcess(FontDownloadTask task) {
            if (mListener != null) {
                mListener.updateProcess((DownloadTask) task);
            }
        }

        @Override
        public void finishDownload(FontDownloadTask task) {
            // Unzipping runs inside this callback, before the listener hears of the finish. An
            // empty or null unZipPath skips the unzip.
            if (!TextUtils.isEmpty(mUnZipPath)) {
                ZipUtil.unZipToDir(mDownloadPath, mUnZipPath);
            }
            if (mListener != null) {
                mListener.finishDownload((DownloadTask) task);
            }
        }

        @Override
        public void errorDownload(FontDownloadTask task, Throwable error, long errorType) {
            if (mListener != null) {
                mListener.errorDownload((DownloadTask) task, error, errorType);
            }
        }

        @Override
        public void networkException(FontDownloadTask task) {
            if (mListener != null) {
                mListener.networkException((DownloadTask) task);
            }
        }
    }
}
