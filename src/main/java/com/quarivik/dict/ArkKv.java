package com.quarivik.dict;

/**
 * The ad kit's counters, in the same store as SharedPrefUtils.
 */
public class ArkKv {

    public static int getInt(String key, int def) {
        return SharedPrefUtils.get(key, def);
    }

    public static long getLong(String key, long def) {
        return SharedPrefUtils.get(key, def);
    }

    public static void saveInt(String key, int value) {
        SharedPrefUtils.put(key, value);
    }

    public static void saveLong(String key, long value) {
        SharedPrefUtils.put(key, value);
    }
}
