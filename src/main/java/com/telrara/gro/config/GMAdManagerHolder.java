/*
 * Initialises the GroMore mediation SDK once per process, with the app id from AppConst and the
 * app's label as its name.
 */
package com.telrara.gro.config;

import android.content.Context;

import com.telrara.gro.AppConst;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * GroMore 聚合广告 SDK 的初始化，只做一次
 */
public class GMAdManagerHolder {

    /**
     * Set only after initialize returns, so later calls return at once.
     */
    private static boolean sInit;

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        GMMediationAdSdk.initialize(context.getApplicationContext(), new GMAdConfig.Builder()
                .setAppId(AppConst.GroAppId)
                .setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .setDebug(false)
                .build());
        sInit = true;
    }
}
