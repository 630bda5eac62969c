/*
 * Stand-in for the Alimama SDK factory.
 */
package com.alimama.mobile.sdk.config;

import com.alimama.mobile.sdk.MMUSDK;

public class MMUSDKFactory {
    private static final MMUSDK sMMUSDK = new MMUSDK();

    public static MMUSDK getMMUSDK() {
        return sMMUSDK;
    }
}
