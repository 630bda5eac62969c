/*
 * Stand-in for the ad kit's video ad callbacks (full-screen and reward video).
 */
package com.quarivik.adkit.basics.models;

public interface ArkVideoCallbacks {
    void onAdClose(boolean isClose);

    void onLoadAdsError(String msg);

    void onNoAd();
}
