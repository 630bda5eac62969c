/*
 * Typed get and put wrappers over one SharedPreferences file, opened with MODE_PRIVATE through the
 * application context, so every caller shares the same store. Getters return the caller's default
 * when the context or key is null. Setters log a warning and write nothing in that case. Each put
 * commits synchronously, so the write reaches disk before the call returns and blocks the calling
 * thread meanwhile.
 */
package com.ixdetro.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */

public class PrefUtil {
    private static final String TAG = "PrefUtil";
    /**
     * File name of the shared store. Changing it points every read at a new, empty file, so
     * previously stored values would no longer be found.
     */
    private static final String PREF_NAME = "AdvSDK";

    /**
     * A null ctx throws NullPointerException here, which is why the typed methods check for null
     * before calling.
     */
    public static SharedPreferences getPref(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default is returned both for a missing key and for null arguments. If the key holds a
     * value of another type, SharedPreferences throws ClassCastException rather than returning the
     * default. The same holds for getInt, getLong, getFloat and getString.
     */
    public static boolean getBoolean(Context ctx, String key, boolean defaultVal) {
        boolean result = defaultVal;

        if (ctx == null || key == null) {
            return result;
        }

        SharedPreferences pref = getPref(ctx);
        result = pref.getBoolean(key, defaultVal);

        return result;
    }

    public static int getInt(Context ctx, String key, int defaultVal) {
        int result = defaultVal;

        if (ctx == null || key == null) {
            return result;
        }

        SharedPreferences pref = getPref(ctx);
        result = pref.getInt(key, defaultVal);

        return result;
    }

    public static long getLong(Context ctx, String key, long defaultVal) {
        long result = defaultVal;

        if (ctx == null || key == null) {
            return result;
        }

        SharedPreferences pref = getPref(ctx);
        result = pref.getLong(key, defaultVal);

        return result;
    }

    public static float getFloat(Context ctx, String key, float defaultVal) {
        float result = defaultVal;

        if (ctx == null || key == null) {
            return result;
        }

        SharedPreferences pref = getPref(ctx);
        result = pref.getFloat(key, defaultVal);

        return result;
    }

    /**
     * putString with a null value removes the key, so a later getString returns defaultVal.
     */
    public static String getString(Context ctx, String key, String defaultVal) {
        String result = defaultVal;

        if (ctx == null || key == null) {
            return result;
        }

        SharedPreferences pref = getPref(ctx);
        result = pref.getString(key, defaultVal);

        return result;
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        if (ctx == null || key == null) {
            LogUtil.w(TAG,"putBoolean", "invalid argument");
            return;
        }

        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor editor = pref.edit();

        // The boolean from commit is not passed back, so callers get no indication of whether the
        // write succeeded.
        editor.putBoolean(key, value).commit();
    }

    public static void putInt(Context ctx, String key, int value) {
        if (ctx == null || key == null) {
            LogUtil.w(TAG,"putInt", "invalid argument");
            return;
        }

        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(key, value).commit();
    }

    public static void putLong(Context ctx, String key, long value) {
        if (ctx == null || key == null) {
            LogUtil.w(TAG,"putLong", "invalid argument");
            return;
        }

        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong(key, value).commit();
    }

    public static void putFloat(Context ctx, String key, float value) {
        if (ctx == null || key == null) {
            LogUtil.w(TAG,"putFloat", "invalid argument");
            return;
        }

        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor editor = pref.edit();

        editor.putFloat(key, value).commit();
    }

    public static void putString(Context ctx, String key, String value) {
        if (ctx == null || key == null) {
            LogUtil.w(TAG,"putString", "invalid argument");
            return;
        }

        SharedPreferences pref = getPref(ctx);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key, value).commit();
    }
}
