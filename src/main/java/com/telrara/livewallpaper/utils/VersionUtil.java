/*
 * Reports version numbers from three sources: an engine file on disk, the app's manifest meta-data
 * and the package manager. getVersion and getScheme read the first and second little-endian ints
 * of the same file. checkEngineNeedUpdate compares that first int against the ENGINE_VERSION_CODE
 * meta-data. Manifest lookups go through getApplicationInfo, which caches its result in a static
 * field shared by all callers. Lookup failures yield 0, an empty string or null instead of
 * exceptions.
 */
package com.telrara.livewallpaper.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VersionUtil {

	private static final String ENGINE_VERSION_CODE = "ENGINE_VERSION_CODE";

	private static final String ENGINE_VERSION_NAME = "ENGINE_VERSION_NAME";

	/**
	 * Cached after the first successful lookup; a failed lookup leaves it null, so the next call
	 * retries.
	 */
	private static ApplicationInfo sAppInfo = null;

	/**
	 * Returns 0 when the file is absent, shorter than four bytes or unreadable, so 0 also means
	 * there is no usable engine file.
	 */
	public static int getVersion(String adviewSaveRootPath) {
		File adkLwpFile = new File(adviewSaveRootPath, "adklwp.lwp");
		if (!adkLwpFile.exists()) {
			return 0;
		}

		FileInputStream fis = null;
		LittleEndianDataInputStream dis = null;

		try {
			fis = new FileInputStream(adkLwpFile);
			dis = new LittleEndianDataInputStream(fis);

			return dis.readInt();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other.
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return 0;
	}

	public static int getScheme(String adviewSaveRootPath) {
		File adkLwpFile = new File(adviewSaveRootPath, "adklwp.lwp");
		if (!adkLwpFile.exists()) {
			return 0;
		}
		FileInputStream fis = null;
		LittleEndianDataInputStream dis = null;
		try {
			fis = new FileInputStream(adkLwpFile);
			dis = new LittleEndianDataInputStream(fis);
			// In the file the scheme follows the version, so the first int is read and dropped.
			dis.readInt(); // version
			return dis.readInt();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Requesting GET_META_DATA is what fills metaData, which the engine lookups read.
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		if (sAppInfo == null) {
			try {
				PackageManager pm = context.getPackageManager();
				sAppInfo = pm.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sAppInfo;
	}

	public static int getEngineVersionCode(Context context) {
		ApplicationInfo appInfo = getApplicationInfo(context);
		if (appInfo == null) {
			// Without application info, the app's own versionCode is returned instead.
			return getAppVersionCode(context);
		}
		// Bundle.getInt gives 0 when the key is absent.
		return appInfo.metaData.getInt(ENGINE_VERSION_CODE);
	}

	public static String getEngineVersionName(Context context) {
		return getMetaData(context, ENGINE_VERSION_NAME);
	}

	/**
	 * True only when the file version is strictly higher. For example, file 5 against installed 3
	 * gives true, while a missing file reads as 0 and so gives false whenever the installed code
	 * is 0 or more.
	 */
	public static boolean checkEngineNeedUpdate(Context context,
			String adviewSaveRootPath) {
		int enginVer = getVersion(adviewSaveRootPath);
		int engineInstalledVer = getEngineVersionCode(context);
		return enginVer > engineInstalledVer;
	}

	public static String getMetaData(Context context, String key) {
		ApplicationInfo appInfo = getApplicationInfo(context);
		if (appInfo == null) {
			return null;
		}
		Object raw = appInfo.metaData.get(key);
		// Manifest meta-data can hold numbers or booleans, so any value type is turned into its
		// string form.
		return raw == null ? null : String.valueOf(raw);
	}

	public static String getUmengChannel(Context context) {
		String channel = com.umeng.analytics.AnalyticsConfig.getChannel(context);
		// Null and empty channels both map to "default".
		if (TextUtils.isEmpty(channel)) {
			return "default";
		}
		return channel;
	}
	
	public static boolean isMeizu(Context context) {
		return false;
	}
	public static boolean isShouFaTime(Context context) {
		return false;
	}
	public static void fitMeizuOnCreate(Activity activity) {
		// ActionBar exists only from Honeycomb on, so older versions skip the step.
		if (SdkUtil.more(Build.VERSION_CODES.HONEYCOMB)) {
			final ActionBar bar = activity.getActionBar();
			if (bar != null) {
				bar.hide();
				SmartBarUtils.setActionBarTabsShowAtBottom(bar, true);
			}
		}
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	public static int getAppVersionCode(Context context) {
		int code = 0;
		try {
			code = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * For a package that is not installed, getPackageInfo throws and the exception is caught, so 0
	 * also means not installed.
	 */
	public static int getThirdAppVersionCode(Context context,String pkgName) {
		int code = 0;
		try {
			code = context.getPackageManager().getPackageInfo(
					pkgName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
}
