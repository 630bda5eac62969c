/*
 * String constants for the ad code: an app id, log tags and ad unit ids; GroInterstitialAd
 * requests FullAdUnitId and several logs use TAG.
 */
package com.telrara.gro;

public class AppConst {

    public final static String GroAppId = "YOUR_GRO_APP_ID";
    public static final String TAG_PRE = "TMediationSDK_DEMO_";
    public static final String SplashAdUnitId = "102078905";
    public static final String NativeAdUnitId = "102078904";
    public static final String BannerAdUnitId = "102071444";
    public static final String RewardAdUnitId = "102071446";
    public static final String FullAdUnitId = "102071445";
    public static final String TAG = "TTMediationSDK";
}
