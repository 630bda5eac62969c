/*
 * Stand-in for GroMore's AdMob native options of an ad request.
 */
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdmobNativeAdOptions {
}
