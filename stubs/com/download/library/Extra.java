/*
 * Stand-in for the Downloader library's Extra: the download that a callback is about.
 */
package com.download.library;

import java.io.File;

public class Extra {
    private final String mUrl;
    private final File mFile;

    Extra(String url, File file) {
        mUrl = url;
        mFile = file;
    }
}
