package com.ixdetro.ad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用信息; serializableToFile/unSerializableFromFile 见 FileUtil
 */
public class CtxUtil extends FileUtil {

    public static boolean checkApkExist(Context ctx, String packageName) {
        return getPackageInfo(ctx, packageName) != null;
    }

    public static int getAppVersionCode(Context ctx) {
        return getVersionCode(ctx);
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = getPackageInfo(ctx, ctx.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = getPackageInfo(ctx, ctx.getPackageName());
        return info == null ? null : info.versionName;
    }

    /**
     * 打开系统安装界面安装 apk; 7.0 起经 FileProvider 给出 content uri
     */
    public static void installAPK(Context ctx, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(ctx, "com.telrara.livewallpaper.fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context ctx, String packageName) {
        try {
            return ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
