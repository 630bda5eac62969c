package com.ixdetro.ad.third.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 第三方广告的友盟统计
 */
public class UmengAnaUtil {

    public static void anaAdGdt(Context ctx, String value) {
        MobclickAgent.onEvent(ctx, "ad_gdt", value);
    }
}
