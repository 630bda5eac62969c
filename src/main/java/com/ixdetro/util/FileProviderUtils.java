/*
 * Hands WeChat a readable file address as a string.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileProviderUtils {

    /**
     * 给微信分享的文件地址: content uri, 并允许微信读取
     */
    public static String getFileUri(Context context, File file) {
        Uri uri = FileProvider7.getUriForFile(context, file);
        // Granted directly to the package because a uri passed as a string carries no intent grant
        // flags.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
