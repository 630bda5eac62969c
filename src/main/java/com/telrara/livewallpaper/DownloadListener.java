package com.telrara.livewallpaper;

/**
 * Download callbacks keyed by path; downloadError gets maxSize, the others get currentSize.
 */
public interface DownloadListener {

    public abstract void downloadProgressUpdate(String path, int currentSize, int percent);

    public abstract void downloadCompleted(String path, int currentSize);

    public abstract void downloadContinued(String path, int currentSize);

    public abstract void downloadPaused(String path, int currentSize);

    public abstract void downloadStoped(String path, int currentSize);

    public abstract void downloadError(String path, int maxSize);
}
