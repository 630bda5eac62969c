/*
 * Stand-in for the Downloader library's ResourceRequest: one download of a url into a target
 * file, set up by chained calls and started by enqueue().
 */
package com.download.library;

import java.io.File;

public class ResourceRequest {
    final String mUrl;
    File mTarget;
    DownloadListenerAdapter mListener;

    ResourceRequest(String url) {
        mUrl = url;
    }

    public ResourceRequest target(File file) {
        mTarget = file;
        return this;
    }

    public ResourceRequest setIcon(int icon) {
        return this;
    }

    public ResourceRequest setForceDownload(boolean force) {
        return this;
    }

    public ResourceRequest setEnableIndicator(boolean enable) {
        return this;
    }

    public ResourceRequest setDownloadListenerAdapter(DownloadListenerAdapter listener) {
        mListener = listener;
        return this;
    }

    public void enqueue() {
        DownloadImpl.getInstance().enqueue(this);
    }

    public void enqueue(DownloadListenerAdapter listener) {
        mListener = listener;
        enqueue();
    }
}
