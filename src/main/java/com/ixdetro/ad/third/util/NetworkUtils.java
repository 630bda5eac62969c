/*
 * Turns DeviceUtil's network name into a number and passes the carrier name through.
 */
package com.ixdetro.ad.third.util;

import android.content.Context;

import com.ixdetro.ad.util.DeviceUtil;

public class NetworkUtils {

    /**
     * 联网类型: 0 未知, 1 wifi, 2 2G, 3 3G, 4 4G
     */
    public static int getNetworkTypeInt(Context ctx) {
        String type = DeviceUtil.getNetworkType(ctx);
        // Matching is exact and case-sensitive, so any other string, or null, gives 0.
        if ("wifi".equals(type)) {
            return 1;
        } else if ("2g".equals(type)) {
            return 2;
        } else if ("3g".equals(type)) {
            return 3;
        } else if ("4g".equals(type)) {
            return 4;
        }
        return 0;
    }

    /** 运营商 */
    public static String getOpearationType(Context ctx) {
        return DeviceUtil.getCarrier(ctx);
    }
}
