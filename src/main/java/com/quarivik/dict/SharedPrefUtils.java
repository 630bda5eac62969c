/*
 * Static typed get and put helpers over one private preferences file, which is opened from the
 * application instance on every call. A get returns def when the key is absent. Each put uses
 * apply, so later gets see the new value immediately while the write to disk happens in the
 * background.
 */
package com.quarivik.dict;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrara.livewallpaper.FloatApplication;

/**
 * The kit's key/value store, kept in the application's preferences file "quarivik_dict".
 */
public class SharedPrefUtils {

    private static SharedPreferences getPrefs() {
        return FloatApplication.getInstance().getSharedPreferences("quarivik_dict", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static int get(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    public static long get(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    public static String get(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static void put(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
