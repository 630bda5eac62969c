/*
 * Stand-in for the Xiaomi ad tracker: exposure and click reports go nowhere.
 */
package com.xiaomi.ad;

import android.content.Context;

import com.xiaomi.ad.common.pojo.NativeAdInfo;

public class Tracker {
    public static void track(Context context, int event, NativeAdInfo adInfo) {
    }
}
