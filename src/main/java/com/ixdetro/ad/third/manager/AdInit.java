/*
 * Configures the LYJH aggregation SDK from values kept in preferences, using fixed default strings
 * for any key not yet stored. SplashLYJHGenerator.loadSplash saves the app key and splash key
 * under the same preference names, so a later init picks those up. One SDKConfiguration is shared
 * by the splash and native managers.
 */
package com.ixdetro.ad.third.manager;

import android.content.Context;

import com.ixdetro.ad.util.PrefUtil;
import com.longyun.juhe_sdk.SDKConfiguration;
import com.longyun.juhe_sdk.manager.AdViewNativeManager;
import com.longyun.juhe_sdk.manager.AdViewSplashManager;

public class AdInit {
    public static final String sp_key_lyjh_appkey = "sp_key_lyjh_appkey";
    public static final String sp_key_lyjh_splashkey = "sp_key_lyjh_splashkey";
    public static final String sp_key_lyjh_listkey = "sp_key_lyjh_listkey";
    public static final String sp_key_lyjh_detailkey = "sp_key_lyjh_detailkey";

    public static void init(Context context) {
        String lyjhAppKey = PrefUtil.getString(context, sp_key_lyjh_appkey, "YOUR_LYJH_APP_KEY");

        String lyjhSplashkey = PrefUtil.getString(context, sp_key_lyjh_splashkey, "YOUR_LYJH_SPLASH_KEY");
        String lyjhListKey = PrefUtil.getString(context, sp_key_lyjh_listkey, "YOUR_LYJH_LIST_KEY");
        String lyjhDetailKey = PrefUtil.getString(context, sp_key_lyjh_detailkey, "YOUR_LYJH_DETAIL_KEY");
        SDKConfiguration sdkConfiguration = new SDKConfiguration.Builder(context)
                .setAppKey(lyjhAppKey)
                .setInstlControlMode(SDKConfiguration.InstlControlMode.USERCONTROL).build();
        AdViewSplashManager.getInstance(context).init(sdkConfiguration, lyjhSplashkey);
        // The native manager is initialised twice on the same configuration, first with the list
        // key and then with the detail key.
        AdViewNativeManager.getInstance(context).init(sdkConfiguration, lyjhListKey);
        AdViewNativeManager.getInstance(context).init(sdkConfiguration, lyjhDetailKey);
    }
}
