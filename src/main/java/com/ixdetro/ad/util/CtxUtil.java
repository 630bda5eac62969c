/*
 * Passes package and version queries to the wallpaper app's helper, so both libraries report the
 * same values.
 */
package com.ixdetro.ad.util;

import android.content.Context;

/**
 * 应用信息, 同 com.telrara.livewallpaper.utils.CtxUtil; serializableToFile/unSerializableFromFile 见 FileUtil
 */
public class CtxUtil extends FileUtil {

    public static boolean checkApkExist(Context ctx, String packageName) {
        return com.telrara.livewallpaper.utils.CtxUtil.checkApkExist(ctx, packageName);
    }

    /**
     * Another name for getVersionCode that returns the same value.
     */
    public static int getAppVersionCode(Context ctx) {
        return getVersionCode(ctx);
    }

    public static int getVersionCode(Context ctx) {
        return com.telrara.livewallpaper.utils.CtxUtil.getVersionCode(ctx);
    }

    public static String getVersionName(Context ctx) {
        return com.telrara.livewallpaper.utils.CtxUtil.getVersionName(ctx);
    }
}
