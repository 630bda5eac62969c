/*
 * Stand-in for the Xiaomi ad app downloader: starts no download.
 */
package com.xiaomi.ad.app;

import android.content.Context;

public class AppDownloader {
    public AppDownloader(Context context, String packageName, String downloadUrl) {
    }

    public void start() {
    }
}
