/*
 * Turns a File into a Uri that another app can open: a content uri through the app's FileProvider
 * on Android 7.0 and up, and a file uri before that.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 起文件要通过 FileProvider 给出 content uri
 */
public class FileProvider7 {
    public static final String AUTHORITY = "com.telrara.livewallpaper.fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // AUTHORITY has to match a provider declared in the manifest, and the file must lie
            // under one of its configured paths, or FileProvider throws.
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        intent.setDataAndType(getUriForFile(context, file), type);
        // Grant flags matter only for content uris, so older versions get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
