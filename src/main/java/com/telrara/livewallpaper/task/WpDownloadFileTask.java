/*
 * Downloads one URL to a file path in the background through NetUtil.downloadFileToPath and passes
 * the returned string to an optional listener in onPostExecute.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.NetUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.tasknew.AsyncTaskNew;

public class WpDownloadFileTask extends AsyncTaskNew<Void, Void, String> {
    private static final String TAG = "WpDownloadFileTask";

    public interface DownloadListener {
        void downloadFinish(String filePath);
    }

    protected Context mContext;
    protected String mUrl;
    protected String mFilePath;
    protected DownloadListener mDownloadlistener;

    public WpDownloadFileTask(Context context, String url, String filePath) {
        mContext = context;
        mUrl = url;
        mFilePath = filePath;
    }

    /**
     * Set the listener before the task finishes; without one, the result is dropped.
     */
    public void setDownloadListener(DownloadListener listener) {
        mDownloadlistener = listener;
    }

    @Override
    protected void onPreExecute() {
        LogUtil.i(this, "onPreExecute");
        super.onPreExecute();
    }


    @Override
    protected String doInBackground(Void... params) {
        // Network, SD card and URL are checked in that order. Any failed check gives a null result
        // without attempting the download, so the listener receives null.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            return null;
        }
        if (!DeviceUtil.isSDCardMounted()) {
            return null;
        }
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }
        return NetUtil.downloadFileToPath(mContext, mUrl, mFilePath);
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtil.i(TAG, "onPostExecute");
        super.onPostExecute(result);
        if (mDownloadlistener != null) {
            mDownloadlistener.downloadFinish(result);
        }
    }


    @Override
    protected void finish(String result) {
        LogUtil.i(TAG, "finish");
        super.finish(result);

    }
}
