package com.telrara.livewallpaper.err;

/**
 * there isn't enough space for the download
 */
public class NoMemoryException extends DownloadException {
    private static final long serialVersionUID = 1L;

    /**
     * Also a DownloadException; it carries only a message, so getExtra stays null.
     */
    public NoMemoryException(String error) {
        super(error);
    }
}
