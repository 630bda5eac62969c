/*
 * DownloadException raised when the download target already exists; it carries no extra string.
 */
package com.telrara.livewallpaper.err;

/**
 * file already exist
 */
public class FileAlreadyExistException extends DownloadException {
    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String error) {
        super(error);
    }
}
