/*
 * Static helpers that read screen size and density, wallpaper size, storage space and device
 * identity from Android system services and Build. Only getUniqueID keeps state, and it does so
 * through PrefManager.
 */
package com.telrara.livewallpaper.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telrara.livewallpaper.manager.PrefManager;

import java.io.File;
import java.util.UUID;

public class DeviceUtil {

	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		return ctx.getResources().getDisplayMetrics();
	}

	public static int getDisplayW(Context ctx) {
		return getDisplayMetrics(ctx).widthPixels;
	}

	public static int getDisplayH(Context ctx) {
		return getDisplayMetrics(ctx).heightPixels;
	}

	/**
	 * 屏幕真实尺寸, 包括状态栏和导航栏
	 */
	private static DisplayMetrics getRealDisplayMetrics(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}

	public static int getRealDisplayW(Context ctx) {
		return getRealDisplayMetrics(ctx).widthPixels;
	}

	public static int getRealDisplayH(Context ctx) {
		return getRealDisplayMetrics(ctx).heightPixels;
	}

	public static float getDisplayDensity(Context ctx) {
		return getDisplayMetrics(ctx).density;
	}

	public static int dp2px(Context ctx, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
		// which gives 28 px.
		return (int) (dp * getDisplayDensity(ctx) + 0.5f);
	}

	public static float px2sp(Context ctx, float px) {
		// scaledDensity includes the user's font scale, so the same px value gives a smaller sp
		// when fonts are enlarged.
		return px / getDisplayMetrics(ctx).scaledDensity;
	}

	/**
	 * 壁纸期望的宽高
	 */
	public static int getDesiredWidth(Context ctx) {
		return WallpaperManager.getInstance(ctx).getDesiredMinimumWidth();
	}

	public static int getDesiredHeight(Context ctx) {
		return WallpaperManager.getInstance(ctx).getDesiredMinimumHeight();
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡可用空间(字节)
	 */
	public static long getAvailableSpace() {
		// Measured on the primary external storage directory without checking that it is mounted;
		// isSDCardMounted does that check.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/**
	 * dir所在分区的可用空间是否不小于size字节
	 */
	public static boolean checkSpaceFree(File dir, long size) {
		// Usable space of the partition that holds dir, which counts only space this app may
		// write.
		return dir.getUsableSpace() >= size;
	}

	/**
	 * 设备唯一标识: ANDROID_ID, 取不到时用首次生成并保存的UUID
	 */
	public static String getUniqueID(Context ctx) {
		// Uses ANDROID_ID when present. Otherwise a random UUID with its dashes stripped (32 hex
		// characters) is saved under "device_uuid", so later calls return the same value.
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = PrefManager.getInstance().getStringFromPrefs(ctx, "device_uuid", "");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				PrefManager.getInstance().setStringToPrefs(ctx, "device_uuid", id);
			}
		}
		return id;
	}

	public static String getImei(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A null id and any exception both end as an empty string, so callers never get null.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// 没有权限或无法读取
			return "";
		}
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 是否安装了包名为pkg的应用
	 */
	public static boolean isAvilible(Context ctx, String pkg) {
		return CtxUtil.isAppInstalled(ctx, pkg);
	}
}
