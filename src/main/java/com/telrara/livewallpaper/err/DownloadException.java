/*
 * Checked exception for failed downloads, optionally carrying an extra string next to the message.
 */
package com.telrara.livewallpaper.err;

/**
 * error contorl when file download
 */
public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null unless the two-argument constructor is used.
     */
    private String mExtra;
    
    public DownloadException(String error) {
        super(error);
    }
    
    public DownloadException(String error, String extra) {
    	super(error);
    	mExtra = extra;
    }
    
    public String getExtra() {
    	return mExtra;
    }
}
