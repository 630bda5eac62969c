/*
 * Stand-in for the Downloader library's DownloadListenerAdapter: the start and result callbacks
 * of a download, called on the main thread.
 */
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {

    public void onStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength, Extra extra) {
    }

    /**
     * throwable is null when the file was downloaded; path is the target file either way.
     */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
