package com.telrara.livewallpaper;

/**
 * Download callbacks keyed by download id; downType is the DownloadBean downType of the download
 * (downloadStoped gets -1 when the download was deleted).
 */
public interface DownloadListener {

    public abstract void downloadProgressUpdate(String id, int progress, int downType);

    public abstract void downloadCompleted(String id, int downType);

    public abstract void downloadContinued(String id, int downType);

    public abstract void downloadPaused(String id, int downType);

    public abstract void downloadStoped(String id, int downType);

    public abstract void downloadError(String id, int downType);
}
