/*
 * Callbacks from DownloadTask on the main thread: start, each percent change, success, failure
 * with its error and status, and no network.
 */
package com.ixdetro.transferliveapp.download;

public interface DownloadTaskListener {
    void preDownload(DownloadTask task);

    void updateProcess(DownloadTask task);

    void finishDownload(DownloadTask task);

    void errorDownload(DownloadTask task, Throwable e, long statusCode);

    void networkException(DownloadTask task);
}
