/*
 * Adds overloads over the parent logger: w with an empty method part, e joining msg and extra
 * unseparated.
 */
package com.ixdetro.ad.third.util;

/**
 * 第三方广告日志, 开关同 com.ixdetro.ad.util.LogUtil
 */
public class LogUtil extends com.ixdetro.ad.util.LogUtil {

    public static void w(String tag, String msg) {
        w(tag, "", msg);
    }

    public static void e(String tag, String msg, String extra) {
        e(tag, msg + extra);
    }
}
