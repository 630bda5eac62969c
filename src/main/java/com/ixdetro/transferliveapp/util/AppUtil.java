/*
 * Static helpers built on PackageManager and activity intents: checking whether a package is
 * installed and reading its version code, launching it, opening the system installer for an APK
 * file, reading the package name out of an APK, and starting screens of an external wallpaper app
 * through explicit components. The package queries, launchApp and the installApp overloads catch
 * Exception and Error, print them, and return false, -1 or nothing instead of throwing.
 * getApkPackageName catches only Exception, and the three external-screen helpers catch nothing,
 * so their startActivity failures reach the caller. DownloadManager uses installApp and
 * getApkPackageName.
 */
package com.ixdetro.transferliveapp.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class AppUtil {
    private static final String tag = "AppUtil";

    public static void launchLiveApp(Context context) {
        launchApp(context, "com.novv.resshare");
    }

    /**
     * The threshold is version code 92; an absent package gets -1 from getAppVersionCode and so
     * reports as unsupported.
     */
    public static boolean liveIsSupport(Context context) {
        return AppUtil.getAppVersionCode(context, "com.novv.resshare") >= 92;
    }

    public static boolean liveIsInstalled(Context context) {
        return AppUtil.isInstallApp(context, "com.novv.resshare");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is caught here and
     * leaves the result false.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        boolean isInstall = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                isInstall = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return isInstall;
    }

    /**
     * 获取指定应用版本code
     *
     * @param context
     * @param packageName
     * @return if return < 0 is invalid App
     */
    public static int getAppVersionCode(Context context, String packageName) {
        // Every failure, including a package that is not installed, ends at the -1 below.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            Log.d(tag, "packageName version=" + pi.versionCode);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void launchApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity; the
            // exception from setFlags is then caught and printed, and nothing is started.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static boolean installApp(Context context, String path) {
        boolean isInstall = false;
        try {
            // Accepts only a non-empty path ending in "apk" that exists on disk, then delegates to
            // the File overload; any other path returns false.
            if (TextUtils.isEmpty(path) || !path.endsWith("apk")) {
                return false;
            }
            File apkFile = new File(path);
            if (apkFile == null || !apkFile.exists()) {
                return false;
            }
            isInstall = installApp(context, apkFile);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return isInstall;
    }

    public static boolean installApp(Context context, File apkFile) {
        boolean isInstall = false;
        try {
            final String INSTALL_CMD = "application/vnd.android.package-archive";
            if (apkFile == null || !apkFile.exists()) {
                return false;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), INSTALL_CMD);
            context.startActivity(intent);
            isInstall = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return isInstall;
    }

    /**
     * Parses the archive without installing it; a file that cannot be parsed leaves info null, so
     * the result stays the empty string.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        String packageName = "";
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                packageName = appInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static void launchLivePreActivity(Context context, String id) {
        // Builds the item's folder under a fixed subtree of external storage and passes it as
        // folderPath to an explicit preview activity in another package.
        String livePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "telrara" + File.separator + "local" + File.separator + "ixdetro_livewallaper" + File.separator + id;

        ComponentName com = new ComponentName("com.telrara.livewallpaper",
                "com.telrara.livewallpaper.AwpPreviewActivity");

        Intent intent = new Intent();
        intent.setComponent(com);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("folderPath", livePath);
        intent.putExtra("debugMode", false);
        context.startActivity(intent);
    }
    /**
     * Works the same way as launchLivePreActivity, except that the folder sits under the
     * screenlocker subfolder.
     */
    public static void launchSlPreActivity(Context context, String id) {
        String livePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "telrara" + File.separator + "local" + File.separator + "screenlocker" + File.separator + id;

        ComponentName com = new ComponentName("com.telrara.livewallpaper",
                "com.telrara.livewallpaper.AwpPreviewActivity");

        Intent intent = new Intent();
        intent.setComponent(com);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("folderPath", livePath);
        intent.putExtra("debugMode", false);
        context.startActivity(intent);
    }

    /**
     * Opens the external app's home activity with a custom action and the extras type=detail and
     * value=id; unlike the preview helpers, it passes the id itself rather than a folder path.
     */
    public static void launchLiveDetailActivity(Context context, String id) {
        ComponentName com = new ComponentName("com.telrara.livewallpaper",
                "com.telrara.livewallpaper.AwpHomeActivity");

        Intent intent = new Intent();
        intent.setComponent(com);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.telrara.livewallpaper.ACTION_PICASSO");
        intent.putExtra("type", "detail");
        intent.putExtra("value", id);
        context.startActivity(intent);
    }

}
