/*
 * Gates each log call on one static level shared by every caller, the subclass included.
 */
package com.ixdetro.ad.util;

import android.util.Log;

/**
 * 广告库日志, setLogLevel(3) 打开, setLogLevel(8) 关闭
 */
public class LogUtil {
    /**
     * Starts at DEBUG, so info, warn and error all print; a call prints only when its priority is
     * at least this level.
     */
    private static int sLogLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void i(String tag, String msg) {
        if (sLogLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String method, String msg) {
        if (sLogLevel <= Log.WARN) {
            Log.w(tag, method + ": " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
