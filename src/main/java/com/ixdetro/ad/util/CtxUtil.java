package com.ixdetro.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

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

    private static PackageInfo getPackageInfo(Context ctx, String packageName) {
        try {
            return ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
