/*
 * Routes app logging to android.util.Log, dropping messages below a settable priority. Each helper
 * builds the message, prefixing a method name or expanding a stack trace, and passes it to log,
 * which picks the tag from the first argument.
 */
package com.telrara.livewallpaper.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "livewallpaper";
	/**
	 * One above the platform's highest priority, so setting logLevel to OFF fails the check in log
	 * for every call.
	 */
	private static final int OFF = 8;

	private static int logLevel = Log.VERBOSE;
	private static int nativeLogLevel = Log.VERBOSE;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setNativeLogLevel(int level) {
		nativeLogLevel = level;
	}

	/**
	 * A String is the tag itself, null gives the shared default, and any other object gives its
	 * class's simple name, or the full name for an anonymous class whose simple name is empty.
	 */
	private static String tag(Object obj) {
		if (obj == null) {
			return TAG;
		}
		if (obj instanceof String) {
			return (String) obj;
		}
		String name = obj.getClass().getSimpleName();
		return name.length() == 0 ? obj.getClass().getName() : name;
	}

	private static void log(int priority, Object obj, String msg) {
		// With logLevel at Log.WARN, d and i are dropped while w and e print.
		if (priority >= logLevel && logLevel < OFF) {
			// String.valueOf prints a null message as "null".
			Log.println(priority, tag(obj), String.valueOf(msg));
		}
	}

	public static void d(Object obj, String msg) {
		log(Log.DEBUG, obj, msg);
	}

	public static void d(Object obj, String method, String msg) {
		log(Log.DEBUG, obj, method + ": " + msg);
	}

	public static void i(Object obj, String msg) {
		log(Log.INFO, obj, msg);
	}

	public static void i(Object obj, String method, String msg) {
		log(Log.INFO, obj, method + ": " + msg);
	}

	public static void w(Object obj, String msg) {
		log(Log.WARN, obj, msg);
	}

	public static void w(Object obj, String method, String msg) {
		log(Log.WARN, obj, method + ": " + msg);
	}

	/**
	 * The throwable comes first here and the tag second, unlike the other helpers.
	 */
	public static void w(Throwable tr, String tag) {
		log(Log.WARN, tag, Log.getStackTraceString(tr));
	}

	public static void e(Object obj, String msg) {
		log(Log.ERROR, obj, msg);
	}

	public static void e(Object obj, String method, String msg) {
		log(Log.ERROR, obj, method + ": " + msg);
	}

	public static void e(String tag, String method, Throwable tr) {
		log(Log.ERROR, tag, method + ": " + Log.getStackTraceString(tr));
	}
}
