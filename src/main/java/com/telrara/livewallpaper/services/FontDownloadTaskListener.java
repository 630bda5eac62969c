package com.telrara.livewallpaper.services;

/**
 * Download task state machine listener.
 * 
 */
public interface FontDownloadTaskListener {

    /**
     * Called before download begin.
     * 
     * @param fontDownloadTask the current downloader
     * */
    void preDownload(FontDownloadTask fontDownloadTask);

    /**
     * Called during downloading progress update.
     * 
     * @param fontDownloadTask the current downloader
     * */
    void updateProcess(FontDownloadTask fontDownloadTask);

    /**
     * Called after download finished.
     * 
     * @param fontDownloadTask the current downloader
     * */
    void finishDownload(FontDownloadTask fontDownloadTask);

    /**
     * Called error occurred during downloading progress.
     * 
     * @param fontDownloadTask the current downloader
     * */
    void errorDownload(FontDownloadTask fontDownloadTask, Throwable error, long errorType);

    /**
     * Called network exception.
     * 
     * @param fontDownloadTask the current downloader
     * */
    void networkException(FontDownloadTask fontDownloadTask);
}
