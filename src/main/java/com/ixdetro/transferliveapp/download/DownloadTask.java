/*
 * Downloads one URL to a file on an AsyncTask, streaming into a .temp sibling and renaming it when
 * complete, and reports each whole-percent change through the listener. The background outcome is
 * carried by the Long result together with mStatusCode and mError, which onPostExecute maps to
 * exactly one listener call. The static sInstance points at the most recently constructed task and
 * is cleared when that task ends or is cancelled.
 */
package com.ixdetro.transferliveapp.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到 path：先写 path.temp，完成后改名。同一时间只有一个任务（sInstance）。
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    /**
     * Overwritten by each new task's constructor. A finishing task clears it only if it still
     * points at itself.
     */
    public static DownloadTask sInstance;

    private Context mContext;
    private String mUrl;
    private String mPath;
    private DownloadTaskListener mListener;

    private long mTotalSize;
    private long mDownloadSize;
    private boolean mInterrupt = false;
    private Throwable mError;
    /**
     * Stays 0 when no HTTP answer was read, which lets onPostExecute tell a missing network from
     * other errors.
     */
    private long mStatusCode;

    public DownloadTask(Context context, String url, String path, DownloadTaskListener listener) {
        mContext = context;
        mUrl = url;
        mPath = path;
        mListener = listener;
        sInstance = this;
    }

    public boolean isInterrupt() {
        return mInterrupt;
    }

    /**
     * Example: 2,500,000 of 10,000,000 bytes gives 25.0. An unknown length (-1 from
     * getContentLength) keeps it at 0.
     */
    public float getDownloadPercent() {
        if (mTotalSize <= 0) {
            return 0;
        }
        return mDownloadSize * 100f / mTotalSize;
    }

    @Override
    protected void onPreExecute() {
        mListener.preDownload(this);
    }

    @Override
    protected Long doInBackground(Void... params) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result is -1, the status is 0 and there is no error, which
        // later becomes networkException.
        if (info == null || !info.isConnected()) {
            mInterrupt = true;
            return -1L;
        }
        File tempFile = new File(mPath + ".temp");
        HttpURLConnection conn = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            mStatusCode = conn.getResponseCode();
            if (mStatusCode != HttpURLConnection.HTTP_OK) {
                mInterrupt = true;
                return -1L;
            }
            mTotalSize = conn.getContentLength();
            InputStream in = conn.getInputStream();
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int len;
            // Starting at -1 makes the first chunk always publish. After that only changes in the
            // whole percent do, so at most about 101 updates reach the main thread.
            int lastPercent = -1;
            while ((len = in.read(buffer)) != -1) {
                // Cancellation is noticed only between chunks; the partial temp file is then
                // deleted below.
                if (isCancelled()) {
                    mInterrupt = true;
                    break;
                }
                out.write(buffer, 0, len);
                mDownloadSize += len;
                int percent = (int) getDownloadPercent();
                if (percent != lastPercent) {
                    lastPercent = percent;
                    publishProgress(percent);
                }
            }
            out.close();
            in.close();
            if (mInterrupt) {
                tempFile.delete();
                return -1L;
            }
            tempFile.renameTo(new File(mPath));
            return mDownloadSize;
        } catch (Exception e) {
            mError = e;
            mInterrupt = true;
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            tempFile.delete();
            return -1L;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.updateProcess(this);
    }

    @Override
    protected void onPostExecute(Long result) {
        // Keeps this task from clearing a newer task that replaced it.
        if (sInstance == this) {
            sInstance = null;
        }
        if (result >= 0) {
            mListener.finishDownload(this);
        } else if (mStatusCode == 0 && mError == null) {
            mListener.networkException(this);
        } else {
            mListener.errorDownload(this, mError, mStatusCode);
        }
    }

    @Override
    protected void onCancelled() {
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
