/*
 * Stand-in for the Downloader library's DownloadImpl: downloads each url into its target file
 * over HttpURLConnection on a thread of its own (into a .tmp file renamed at the end), and calls
 * the listener back on the main thread. pause(url) stops that download and drops the partial file.
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DownloadImpl {
    private static final DownloadImpl sInstance = new DownloadImpl();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mRunning = new HashSet<>();

    public static DownloadImpl getInstance() {
        return sInstance;
    }

    public ResourceRequest with(Context context, String url) {
        return new ResourceRequest(url);
    }

    public synchronized void pause(String url) {
        mRunning.remove(url);
    }

    private synchronized boolean isRunning(String url) {
        return mRunning.contains(url);
    }

    synchronized void enqueue(final ResourceRequest request) {
        if (!mRunning.add(request.mUrl)) {
            return;
        }
        // Each download gets a bare thread of its own, and no notification is shown, though
        // setEnableIndicator asks the library for one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        }).start();
    }

    private void download(final ResourceRequest request) {
        final String url = request.mUrl;
        final File target = request.mTarget;
        final Extra extra = new Extra();
        File tmp = new File(target.getPath() + ".tmp");
        Throwable error = null;
        HttpURLConnection conn = null;
        try {
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final String disposition = conn.getHeaderField("Content-Disposition");
            final String mimetype = conn.getContentType();
            final long length = conn.getContentLengthLong();
            post(new Runnable() {
                @Override
                public void run() {
                    if (request.mListener != null) {
                        request.mListener.onStart(url, null, disposition, mimetype, length, extra);
                    }
                }
            });
            // No progress callback is made while bytes arrive; only onStart and onResult reach the
            // listener.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (!isRunning(url)) {
                        break;
                    }
                    out.write(buf, 0, n);
                }
            }
            if (!isRunning(url)) {
                tmp.delete();
                return;
            }
            if (target.exists()) {
                target.delete();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } catch (Throwable t) {
            tmp.delete();
            error = t;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            pause(url);
        }
        final Throwable result = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (request.mListener != null) {
                    request.mListener.onResult(result, Uri.fromFile(target), url, extra);
                }
            }
        });
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }
}
