/*
 * Decides whether the app may install APKs from unknown sources. When it may not, canInstallApk
 * shows a toast, opens the system's unknown-sources settings for a result, and returns false to
 * the caller.
 */
package com.telrara.livewallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.telrara.livewallpaper.R;

/**
 * apk安装的判断.
 */

public class AppInstallCheck {

    /**
     * Request code passed to startActivityForResult, so the calling Activity can recognize the
     * return from the settings screen in onActivityResult.
     */
    public static final int REQUEST_CODE_INSTALL_SETTINGS = 901;
    /**
     * 去启动安装未知应用来源权限设置界面的方法
     */
    private static void startInstallPermissionSettingActivity(Context ctx) {
        if (ctx == null){
            return;
        }
        Toast.makeText(ctx,"请允许"+ctx.getResources().getString(R.string.app_name)+"安装外部来源应用",Toast.LENGTH_LONG)
                .show();
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity)ctx).startActivityForResult(intent, REQUEST_CODE_INSTALL_SETTINGS);
    }
    /**
     * 判断是否有未知应用来源安装权限
     */
    private static boolean isHasInstallPermissionWithO(Context ctx) {
        if (ctx == null){
            return false;
        }
        return ctx.getPackageManager().canRequestPackageInstalls();
    }


    public static boolean canInstallApk(Context ctx){
        // The permission is checked only when both the app's target SDK and the device are Android
        // O or later; otherwise the method returns true.
        if (ctx.getApplicationInfo().targetSdkVersion >=Build.VERSION_CODES.O){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canInstall = isHasInstallPermissionWithO(ctx);
                if (!canInstall){
                    startInstallPermissionSettingActivity(ctx);
                }
                return canInstall;
            }
        }

        return  true;

    }
}
