/*
 * Returns a new Pangle network request info built from two fixed ID strings, one for the app and
 * one for the code slot.
 */
package com.telrara.gro.util;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class SplashUtils {

    public static GMNetworkRequestInfo getGMNetworkRequestInfo() {
        return new PangleNetworkRequestInfo(
                "YOUR_PANGLE_APP_ID",
                "YOUR_PANGLE_CODE_ID"
        );
    }
}
