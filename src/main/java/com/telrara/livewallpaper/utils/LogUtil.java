package com.telrara.livewallpaper.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "livewallpaper";

	private static String tag(Object obj) {
		return obj == null ? TAG : obj.getClass().getSimpleName();
	}

	public static void d(String method, String msg) {
		Log.d(TAG, method + ": " + msg);
	}

	public static void d(Object obj, String method, String msg) {
		Log.d(tag(obj), method + ": " + msg);
	}

	public static void i(String method, String msg) {
		Log.i(TAG, method + ": " + msg);
	}

	public static void i(Object obj, String method, String msg) {
		Log.i(tag(obj), method + ": " + msg);
	}

	public static void w(String method, String msg) {
		Log.w(TAG, method + ": " + msg);
	}

	public static void w(Object obj, String method, String msg) {
		Log.w(tag(obj), method + ": " + msg);
	}

	public static void e(String method, String msg) {
		Log.e(TAG, method + ": " + msg);
	}

	public static void e(Object obj, String method, String msg) {
		Log.e(tag(obj), method + ": " + msg);
	}

	public static void e(String method, String msg, Throwable tr) {
		Log.e(TAG, method + ": " + msg, tr);
	}
}
