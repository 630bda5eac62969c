/*
 * Callbacks that ListenerAdapter forwards from FontDownloadTask, each handed the DownloadTask, so
 * receivers can read its DownloadBean and progress.
 */
package com.telrara.livewallpaper.services;

/**
 * DownloadTask state listener, as FontDownloadTaskListener is for FontDownloadTask.
 */
public interface DownloadTaskListener {

    void preDownload(DownloadTask downloadTask);

    void updateProcess(DownloadTask downloadTask);

    void finishDownload(DownloadTask downloadTask);

    void errorDownload(DownloadTask downloadTask, Throwable error, long errorType);

    void networkException(DownloadTask downloadTask);
}
