/*
 * Downloads a wallpaper's preview video in the background and stores it on disk. The bytes are
 * fetched only when the network is available; a non-empty result is handed to
 * FileUtil.saveFileFromByte with the target directory and the bean's id. The same bytes are
 * returned, or null when no download was attempted or it returned null. onPreExecute and
 * onPostExecute add nothing beyond the base class.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;

public class DownloadMp4Task extends AsyncTask<Void, Void, byte[]> {
    private WallpaperBean mBean;
    private String mDir;
    private Context mContext;

    public DownloadMp4Task(Context context, WallpaperBean bean, String dir) {
        this.mContext = context;
        this.mBean = bean;
        this.mDir = dir;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        byte[] mp4ByteArray = null;
        if (NetUtil.isNetworkAvailable(mContext)) {
            System.out.println("url = " + mBean.getPreview());
            mp4ByteArray = NetUtil.downloadFile(mContext, mBean.getPreview());
        }

        // An empty array is treated like a failed download: nothing is written, but the empty
        // array is still returned.
        if (mp4ByteArray != null && mp4ByteArray.length > 0) {
            File file = new File(mDir);
            // mkdirs also creates missing parent directories; its result is not checked before
            // saving.
            if (!file.exists()) {
                file.mkdirs();
            }
            LogUtil.d(this, "doInBackground", "mDir=" + mDir + ", id=" + mBean.get_id());
            FileUtil.saveFileFromByte(mp4ByteArray, mDir, mBean.get_id());
        }

        return mp4ByteArray;
    }

    @Override
    protected void onPostExecute(final byte[] result) {
        super.onPostExecute(result);
    }
}
