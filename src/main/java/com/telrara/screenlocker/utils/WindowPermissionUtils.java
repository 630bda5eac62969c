package com.telrara.screenlocker.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telrara.livewallpaper.utils.CtxUtil;

import java.lang.reflect.Method;

/**
 * The floating-window permission that MIUI and Flyme keep apart from Android's own: whether it is
 * granted, and their screens to grant it.
 */
public class WindowPermissionUtils {

	/** AppOpsManager.OP_SYSTEM_ALERT_WINDOW */
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	public static boolean isXiaoMi() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isMiuiFloatWindowOpAllowed(Context context) {
		return isOpAllowed(context, OP_SYSTEM_ALERT_WINDOW);
	}

	public static void openMiuiPermissionsEditor(Context context, String packageName) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.putExtra("extra_pkgname", packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CtxUtil.launchApp(context, intent);
	}

	/**
	 * true on a Meizu phone whose floating-window permission is off.
	 */
	public static boolean meizuCheck(Context context) {
		return CtxUtil.isMeizu() && !isOpAllowed(context, OP_SYSTEM_ALERT_WINDOW);
	}

	public static void openMeizuPermissionMainActivity(Context context) {
		Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("packageName", context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CtxUtil.launchApp(context, intent);
	}

	/**
	 * A system without the check counts as allowing.
	 */
	private static boolean isOpAllowed(Context context, int op) {
		try {
			AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Method check = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
			int mode = (Integer) check.invoke(ops, op, context.getApplicationInfo().uid, context.getPackageName());
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			return true;
		}
	}
}
