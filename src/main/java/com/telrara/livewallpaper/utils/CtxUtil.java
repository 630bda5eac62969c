package com.telrara.livewallpaper.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.content.FileProvider;

import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.FileProvider7;
import com.umeng.analytics.AnalyticsConfig;
import com.jaldanex.live.LwVideoLiveWallpaper;

import java.io.File;

public class CtxUtil {

    private static final String	INSTALL_TYPE	= "application/vnd.android.package-archive";

    /**
     * Cached for the life of the process from whichever Context asks first. It stays null after a
     * failed lookup, so the next call retries.
     */
    private static PackageInfo sPkgInfo;

    /**
     * 获取应用包信息
     */
    public static PackageInfo getPackageInfo(Context ctx) {
        if (sPkgInfo == null) {
            PackageManager manager = ctx.getPackageManager();
            try {
                // Requests every component and signature detail at once so all callers can share
                // the single cached object.
                sPkgInfo = manager.getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_ACTIVITIES
                                | PackageManager.GET_RECEIVERS
                                | PackageManager.GET_SERVICES
                                | PackageManager.GET_PROVIDERS
                                | PackageManager.GET_INSTRUMENTATION
                                | PackageManager.GET_SIGNATURES
                                | PackageManager.GET_GIDS
                                | PackageManager.GET_PERMISSIONS
                                | PackageManager.GET_CONFIGURATIONS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sPkgInfo;
    }

    /**
     * 获取应用版号号
     */
    public static int getVersionCode(Context ctx) {
        PackageInfo pkgInfo = getPackageInfo(ctx);
        // Returns 0 when package info is unavailable. getVersionName returns null in that case.
        return pkgInfo == null ? 0 : pkgInfo.versionCode;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context ctx) {
        PackageInfo pkgInfo = getPackageInfo(ctx);
        return pkgInfo == null ? null : pkgInfo.versionName;
    }

    /**
     * 获取到系统Launcher的intent
     */
    public static Intent getLauncherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    public static void sendBroadcast(Context ctx, String aAction){
        ctx.sendBroadcast(new Intent(aAction));
    }

    /**
     * 启动activity, 该方法会捕获异常并打印
     */
    public static void launchApp(Context ctx, Intent intent) {
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动某个包名的应用
     * 
     * @param newTask activity是否启动在一个新的task中.
     * @return true, 启动成功; false, 启动失败
     */
    public static boolean launchAppFormPackage(Context ctx, String pkgName, boolean newTask) {
        // Returns false when the package has no launch intent or the start fails. newTask is
        // needed when ctx is not an Activity.
        try {
            PackageManager pm = ctx.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            if (intent == null) return false;
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 使用intent的方式调用系统默认launcher, 调用后，当前的activity不会finish掉
     */
    public static void launchHome(Context ctx) {
        Intent intent = getLauncherIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        launchApp(ctx, intent);
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
	/**
	 * 启动系统安装界面安装apk
	 */
	public static void installAPK(Context ctx, File apkFile) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// From Android N on, file URIs cannot be shared, so a FileProvider content URI is used.
		// The authority string must match the provider declared for the app.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(ctx, "com.telrara.livewallpaper.fileprovider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, INSTALL_TYPE);
			launchApp(ctx, intent);
		} else {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
			intent.setDataAndType(FileProvider7.getUriForFile(ctx, apkFile),
					INSTALL_TYPE);
			// On this older path, exceptions from startActivity are not caught and reach the
			// caller.
			ctx.startActivity(intent);
		}
	}

	
	public static boolean isSamsung(){
		String manufacturer = Build.BRAND; 
		// The brand check is case-insensitive here, while isMeizu needs the exact "Meizu".
		if(manufacturer.equalsIgnoreCase("samsung")){
			return true;
		}
		return false;
	}

    /**
     * 判断是否是魅族手机
     */
    public static boolean isMeizu() {
        if ("Meizu".equals(Build.BRAND)) {
            return true;
        }
        return false;
    }

    /** 关闭数据库连接. */
    public static void closeDBCursor(Cursor c) {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on any failure, such as a missing vibrator service or a permission error, and
     * reports the exception.
     */
    public static boolean vibrate(Context ctx, long ms) {
        try {
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(ms);
            return true;
        } catch (Exception e){
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
        return false;
    }

    public static String getUmengChannel(Context ctx){
        return AnalyticsConfig.getChannel(ctx);
    }

    public static boolean isJaldaNexServiceRun(Context ctx){
        return isServiceRunning(ctx,LwVideoLiveWallpaper.class);
    }

    public static boolean isServiceRunning(Context ctx, Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if(null == manager) {
            return false;
        }
        // Matches by fully qualified class name. On newer Android versions getRunningServices
        // lists only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if(serviceClass.getName().equals(service.service.getClassName())){
                return true;
            }
        }
        return false;
    }
}
