/*
 * Stand-in for the Zhaocai ad SDK (com.zhaocai.ad.sdk) entry: takes the app id and does nothing.
 */
package com.zhaocai.ad.sdk;

import android.content.Context;

public class ZhaoCaiSDK {
    public static final ZhaoCaiSDK INSTANCE = new ZhaoCaiSDK();

    public void setAppId(Context context, String appId) {
    }
}
