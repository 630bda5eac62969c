/*
 * Static helpers that report device, OS, screen and network facts as strings or ints, read mostly
 * from Build, Locale, Display and the given Context. getUniqueID tries identifier sources in a
 * fixed order and falls back to a random UUID and then the clock. getNetwork and getNetworkType
 * build a connection label from the getters near the end of the class. Because getIMEI,
 * getMACAddress and getAndroidID return "" here, getUniqueID normally yields a fresh random UUID
 * on each call. No state is kept between calls.
 */
package com.ixdetro.ad.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;
import java.util.UUID;

/**
 * 获取设备信息
 */

public class DeviceUtil {

    private static final String tag = "DeviceUtil";

    /**
     * Returns the first non-empty value in this order: IMEI, MAC address, Android ID, random UUID,
     * then current time in milliseconds. The time is only reached when getUUID caught a throw and
     * returned "". Nothing is stored, so a caller that needs the same ID across calls or launches
     * must persist it itself.
     */
    public static String getUniqueID(Context ctx) {
        String uniqueID = "";

        uniqueID = getIMEI(ctx);
        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID;
        }

        uniqueID = getMACAddress(ctx);
        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID;
        }

        uniqueID = getAndroidID(ctx);
        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID;
        }

        uniqueID = getUUID();
        if (!TextUtils.isEmpty(uniqueID)) {
            return uniqueID;
        }

        uniqueID = "" + System.currentTimeMillis();

        return uniqueID;
    }

    /**
     * Catches both Exception and Error, so a failing random source yields "" instead of
     * propagating. getUniqueID treats that "" as the cue to fall back to the clock.
     */
    public static String getUUID() {
        String result = "";

        try {
            result = java.util.UUID.randomUUID().toString();
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        } catch (Error e) {
            result = "";
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns "" in every case, as do getIMEI and getMACAddress below. getUniqueID therefore skips
     * these sources, and createDefaultParams sends them as empty values.
     */
    public static String getAndroidID(Context ctx) {
        return "";
    }

    public static String getIMEI(Context ctx) {
        return "";
    }


    public static String getMACAddress(Context ctx) {
        return "";
    }

    /**
     * 获取手机操作系统名称
     */
    public static String getOS() {
        return "android";
    }

    /**
     * 获取手机操作系统版本号
     */
    public static String getOSVersionName() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Gives the API level as an int, unlike the release string from getOSVersionName; for example,
     * release "10" reports 29.
     */
    public static int getOSVersionCode() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机当前使用的语言
     */
    public static String getCurrentLanguage() {
        // Gives a language name localized for the default display locale, not an ISO code: a
        // Chinese locale gives "中文" rather than "zh".
        return Locale.getDefault().getDisplayLanguage();
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName(Context ctx) {
        String result = "";
        // Returns "" instead of throwing when ctx is null.
        if (ctx == null) {
            return result;
        }

        result = ctx.getPackageName();

        return result;
    }

    /**
     * 获取手机厂商
     */
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth(Context ctx) {
        // The -1 is only a placeholder that both branches overwrite. A null ctx throws before
        // either branch runs.
        int result = -1;

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // Display.getSize needs API 13 (HONEYCOMB_MR2), so older systems fall back to the
        // deprecated getWidth.
        if (VerUtil.sdkSupport(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            Point size = new Point();
            display.getSize(size);
            result = size.x;
            LogUtil.i(tag, "x = " + size.x);
        } else {
            result = display.getWidth();
        }

        return result;
    }

    /**
     * 获取手机屏幕高度
     */
    public static int getScreenHeight(Context ctx) {
        // Mirrors getScreenWidth, reading y or getHeight instead.
        int result = -1;

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (VerUtil.sdkSupport(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            Point size = new Point();
            display.getSize(size);
            result = size.y;
            LogUtil.i(tag, "y = " + size.y);
        } else {
            result = display.getHeight();
        }


        return result;
    }

    /**
     * Reads the width from the resources' DisplayMetrics rather than from the WindowManager
     * display, so no version check is needed.
     */
    public static int getDisplayW(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest integer for non-negative input: 301 px at
     * density 2.0 gives 150.5 + 0.5 = 151.0, which becomes 151.
     */
    public static int px2dip(Context ctx, float px) {
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Any throw from getOperator becomes "". Otherwise its return value, null included, is passed
     * through unchanged.
     */
    public static String getCarrier(Context ctx) {
        String result = "";
        try {
            result = getOperator(ctx);
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        } catch (Error e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns exactly what getCarrier returns.
     */
    public static String getIMSI(Context ctx) {
        return getCarrier(ctx);
    }

    /**
     * Returns "wifi" when isWiFiConnection is true, otherwise the label from getMobileNetworkType.
     * With the implementations below, that label is "Unknown".
     */
    public static String getNetwork(Context ctx) {
        String result = "";

        if (isWiFiConnection(ctx)) {
            result = "wifi";
        } else {
            result = getMobileNetworkType(ctx);
        }

        return result;
    }

    /**
     * 获取移动网络类型: 2G,3G,4G
     */
    public static String getNetworkType(Context ctx) {
        // The value from getPhoneNet is parsed as a TelephonyManager NETWORK_TYPE_* code. A null
        // or non-numeric value makes parseInt throw NumberFormatException, which is ignored, so
        // typePhone stays 0.
        String result = "";
        String typeData = getDataNet(ctx);
        int typePhone = 0;
        try {
            typePhone = Integer.parseInt(getPhoneNet(ctx));
        } catch (NumberFormatException e) {
        }

        // A data-net value of exactly "wi" yields "wifi" before the phone code is consulted.
        if (null != typeData && typeData.equals("wi")) {
            //当前是wifi
            result = "wifi";
        } else {
            // GPRS and EDGE map to "2g", HSPAP and LTE map to "4g", and every other listed code
            // maps to "3g". An unlisted code, including 0, gives "unknow", spelled differently
            // from the "Unknown" returned by getMobileNetworkType, so callers must match each
            // label exactly.
            switch (typePhone) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    result = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    result = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result = "4g";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    result = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = "4g";
                    break;
                default:
                    result = "unknow";
                    break;
            }
        }
        return result;
    }

    public static String getMobileNetworkType(Context ctx) {
        return "Unknown";
    }

    public static boolean isWiFiConnection(Context ctx) {
        return false;
    }

    public static boolean isMobileConnection(Context ctx) {
        return false;
    }

    public static String getWiFiSSID(Context ctx) {
        return "";
    }

    /**
     * 获取当前时间
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returning null makes parseInt in getNetworkType throw, leaving the code at 0 and the result
     * at "unknow".
     */
    private static String getPhoneNet(Context context) {
        return null;
    }

    /**
     * getCarrier, and through it getIMSI, pass this null on to their callers.
     */
    private static String getOperator(Context context) {
        return null;
    }

    /**
     * A null value never equals "wi", so getNetworkType does not report "wifi" from this source.
     */
    private static String getDataNet(Context context) {
        return null;
    }
}
