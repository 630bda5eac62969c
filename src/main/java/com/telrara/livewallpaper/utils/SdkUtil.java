/*
 * Compares the running platform's API level with a given one; more(n) and lower(n) always give
 * opposite answers.
 */
package com.telrara.livewallpaper.utils;

import android.os.Build;

public class SdkUtil {

	/**
	 * 当前系统版本 >= sdk
	 */
	public static boolean more(int sdk) {
		return Build.VERSION.SDK_INT >= sdk;
	}

	/**
	 * 当前系统版本 < sdk
	 */
	public static boolean lower(int sdk) {
		return Build.VERSION.SDK_INT < sdk;
	}
}
