/*
 * Static helpers over Android system services for package queries, activity launches, device and
 * ROM detection, vibration, telephony state and lock-screen shortcut apps. Most launch paths build
 * an Intent, add FLAG_ACTIVITY_NEW_TASK so a non-activity context can start it, and go through
 * launchApp, which catches and prints start failures instead of throwing. The only shared state is
 * this app's cached PackageInfo, filled on the first successful getPackageInfo and reused by the
 * version getters.
 */
package com.telrara.livewallpaper.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.FileProvider7;
import com.umeng.analytics.AnalyticsConfig;
import com.jaldanex.live.LwVideoLiveWallpaper;
import com.telrara.screenlocker.AppItem;
import com.telrara.screenlocker.utils.SlPrefs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CtxUtil {

    private static final String	INSTALL_TYPE	= "application/vnd.android.package-archive";

    /**
     * Cache for this app's PackageInfo. It stays null after a failed lookup, so the next call
     * tries again.
     */
    private static PackageInfo sPkgInfo;

    /**
     * 获取应用包信息
     */
    public static PackageInfo getPackageInfo(Context ctx) {
        // The first successful result is kept for the life of the process and returned even for a
        // different ctx. The flags request components, signatures, permissions, gids and
        // configurations in that single lookup.
        if (sPkgInfo == null) {
            PackageManager manager = ctx.getPackageManager();
            try {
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
        // 0 signals that the package info could not be read.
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
        // Returns false when the package has no launch intent, which includes packages that are
        // not installed, and when startActivity throws. newTask matters when ctx is not an
        // activity.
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
        // setFlags replaces any earlier flags; EXCLUDE_FROM_RECENTS keeps this home launch out of
        // the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        launchApp(ctx, intent);
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        // Only NameNotFoundException is caught; it is printed and the result is false.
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

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(ctx, "com.telrara.livewallpaper.fileprovider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, INSTALL_TYPE);
			launchApp(ctx, intent);
		} else {
			// Older releases get the URI from FileProvider7 and call startActivity directly, so a
			// start failure here reaches the caller.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
			intent.setDataAndType(FileProvider7.getUriForFile(ctx, apkFile),
					INSTALL_TYPE);
			ctx.startActivity(intent);
		}
	}

	
	public static boolean isSamsung(){
		// Case-insensitive match on Build.BRAND; isMeizu below needs an exact, case-sensitive
		// match.
		String manufacturer = Build.BRAND; 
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
            // Null or already closed cursors are skipped, and any error while closing is only
            // printed.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean vibrate(Context ctx, long ms) {
        // Returns false when the vibrator service is missing or the call throws; the exception is
        // printed and also passed to CrashlyticsUtil.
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

    /**
     * 锁屏解锁时的振动, 仅当锁屏设置里打开了振动
     */
    public static boolean vibrate(Context ctx) {
        // The preference is checked first, so when it is off nothing vibrates and false is
        // returned; otherwise a 50 ms pulse is tried.
        return SlPrefs.isVibrationEnabled(ctx) && vibrate(ctx, 50);
    }

    public static String getUmengChannel(Context ctx){
        return AnalyticsConfig.getChannel(ctx);
    }

    public static boolean isJaldaNexServiceRun(Context ctx){
        return isServiceRunning(ctx,LwVideoLiveWallpaper.class);
    }

    public static boolean isServiceRunning(Context ctx, Class<?> serviceClass){
        // Compares the fully qualified class name with every running service that ActivityManager
        // reports; a missing ActivityManager gives false.
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if(null == manager) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if(serviceClass.getName().equals(service.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    /**
     * 已安装的非系统应用包名, 逗号分隔 (推荐页面用来标记已安装)
     */
    public static String getCurrentAppPackage(Context ctx) {
        // System apps are skipped by their FLAG_SYSTEM bit, while a package with no
        // applicationInfo is kept. Names are joined with commas and no spaces, and the result is
        // empty when nothing qualifies.
        StringBuilder sb = new StringBuilder();
        List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(info.packageName);
        }
        return sb.toString();
    }

    /**
     * 本地apk文件的包名, 读不出时返回null
     */
    public static String getLocalApkPackageName(Context ctx, String apkPath) {
        // getPackageArchiveInfo parses the file without installing it; null means it could not be
        // read as a package.
        PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    public static ComponentName getComponentFromIntent(Context ctx, Intent intent) {
        // An explicit component wins; otherwise the intent is resolved, which gives null when no
        // activity matches.
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(ctx.getPackageManager());
        }
        return component;
    }

    public static boolean checkApkExist(Context ctx, String packageName) {
        // Null and empty names are rejected before the package manager is queried.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return isAppInstalled(ctx, packageName);
    }

    public static void closeSystemDialog(Context ctx) {
        ctx.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * 所有出现在桌面上的应用
     */
    public static List<ResolveInfo> getAllApp(Context ctx) {
        // Every activity with MAIN and LAUNCHER, so one app can appear more than once.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return ctx.getPackageManager().queryIntentActivities(intent, 0);
    }

    private static AppItem getAppItem(Context ctx, Intent intent) {
        PackageManager pm = ctx.getPackageManager();
        // Null when nothing resolves under MATCH_DEFAULT_ONLY; otherwise the item carries the
        // activity's package, class and label.
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return new AppItem(ctx, info.activityInfo.packageName, info.activityInfo.name,
                String.valueOf(info.loadLabel(pm)));
    }

    public static AppItem getDefaultDialApp(Context ctx) {
        return getAppItem(ctx, new Intent(Intent.ACTION_DIAL));
    }

    public static AppItem getDefaultSmsApp(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
        return getAppItem(ctx, intent);
    }

    /**
     * 锁屏快捷方式的默认应用: 拨号, 短信, 相机
     */
    public static List<AppItem> getDefaultAppItem(Context ctx) {
        List<AppItem> list = new ArrayList<AppItem>();
        // Dialer, messaging and still camera, in that fixed order; any entry that does not resolve
        // is dropped, so the list holds 0 to 3 items.
        AppItem[] items = { getDefaultDialApp(ctx), getDefaultSmsApp(ctx),
                getAppItem(ctx, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)) };
        for (AppItem item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static ComponentName getTopActivity(Context ctx) {
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is requested; any failure gives null.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 启动本应用的某个activity
     */
    public static void launchActivity(Context ctx, String className, String action) {
        Intent intent = new Intent(action);
        intent.setClassName(ctx, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchApp(ctx, intent);
    }

    public static void launchActivity(Context ctx, Class<?> cls, boolean newTask) {
        Intent intent = new Intent(ctx, cls);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchApp(ctx, intent);
    }

    /**
     * 在系统设置页面之上显示文字引导 (screenlocker.SlGuideTranActivity, 文字类型)
     */
    public static void launchGuideActivity(Context ctx, String text) {
        Intent intent = new Intent();
        // The activity is named by a class-name string, so a wrong name only shows up at run time
        // as a start failure, which launchApp prints.
        intent.setClassName(ctx, "com.telrara.screenlocker.SlGuideTranActivity");
        intent.putExtra("guideTipType", 1);
        intent.putExtra("guideTipText", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchApp(ctx, intent);
    }

    /**
     * 当前没有通话
     */
    public static boolean hasNoCall(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service counts as having no call.
        return tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isSimLocked(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // PIN, PUK and network lock count as locked; every other SIM state, including absent and
        // ready, does not.
        return state == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || state == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || state == TelephonyManager.SIM_STATE_NETWORK_LOCKED;
    }

    /**
     * 本应用是否是默认桌面
     */
    public static boolean isMyDefaultLauncher(Context ctx) {
        ResolveInfo info = ctx.getPackageManager().resolveActivity(getLauncherIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        // True only when the home activity that resolves by default belongs to this package.
        return info != null && info.activityInfo != null
                && ctx.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * 打开桌面; 没有默认桌面时系统让用户选择
     */
    public static void launchDefaultLauncher(Context ctx) {
        Intent intent = getLauncherIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchApp(ctx, intent);
    }

    private static String getMiuiVersion() {
        try {
            // Reads the system property through reflection on the hidden SystemProperties class,
            // and any reflection failure gives null. A property that is not set comes back empty,
            // so isMIUI is false on other ROMs.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, "ro.miui.ui.version.name");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getMiuiVersion());
    }

    public static boolean isMIUIV5() {
        // Exact match on the version name; any other value, and null, give false.
        return "V5".equals(getMiuiVersion());
    }

    public static boolean isMIUIV6() {
        return "V6".equals(getMiuiVersion());
    }

    public static boolean isMeizuPhone() {
        return isMeizu();
    }

    /**
     * MIUI的自启动权限 (AppOps 10008) 是否已打开
     */
    public static boolean isOpenAutoRunService(Context ctx) {
        try {
            // checkOpNoThrow is called by reflection with the op code, this app's uid and its
            // package name. Only MODE_ALLOWED counts as on, and any exception gives false.
            AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) check.invoke(ops, 10008, ctx.getApplicationInfo().uid, ctx.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MIUI V5 的应用权限(自启动)设置页
     */
    public static void launchAppAutoRunSetting(Context ctx) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The extra tells the settings screen which package to show; where no activity handles the
        // action, launchApp only prints the failure.
        intent.putExtra("extra_pkgname", ctx.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchApp(ctx, intent);
    }

    /**
     * Shared path of the launch methods below: NEW_TASK is added, and failures are printed rather
     * than thrown.
     */
    private static void launchNewTask(Context ctx, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchApp(ctx, intent);
    }

    /**
     * ACTION_MAIN plus a single app category, used to open the default app of that kind.
     */
    private static Intent categoryIntent(String category) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(category);
        return intent;
    }

    public static void launchCamera(Context ctx) {
        launchNewTask(ctx, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    public static boolean launchMeizuCamera(Context ctx) {
        // Unlike launchCamera, this reports whether the start worked, since launchAppFormPackage
        // returns false when the package is absent or cannot start.
        return launchAppFormPackage(ctx, "com.meizu.media.camera", true);
    }

    public static void launchCalculate(Context ctx) {
        launchNewTask(ctx, categoryIntent(Intent.CATEGORY_APP_CALCULATOR));
    }

    public static void launchMeizuCalculate(Context ctx) {
        launchAppFormPackage(ctx, "com.meizu.flyme.calculator", true);
    }

    public static void launchSms(Context ctx) {
        launchNewTask(ctx, categoryIntent(Intent.CATEGORY_APP_MESSAGING));
    }

    public static void launchContacts(Context ctx) {
        launchNewTask(ctx, categoryIntent(Intent.CATEGORY_APP_CONTACTS));
    }

    public static void launchAlarmClock(Context ctx) {
        launchNewTask(ctx, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public static void launchGpsSettings(Context ctx) {
        launchNewTask(ctx, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static int getStatusBarHeight(Context ctx) {
        // Looks up the framework dimen by name; getIdentifier returns 0 when it does not exist,
        // and the height is then 0.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }
}
