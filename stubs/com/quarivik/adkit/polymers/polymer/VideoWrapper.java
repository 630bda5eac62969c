/*
 * Stand-in for the ad kit's video wrapper: full-screen and reward loads answer "no ad".
 */
package com.quarivik.adkit.polymers.polymer;

import android.app.Activity;

import com.quarivik.adkit.basics.models.ArkVideoCallbacks;

public class VideoWrapper {
    public void loadFullDirect(Activity activity, ArkVideoCallbacks callbacks) {
        callbacks.onNoAd();
    }

    public void loadRewardDirect(Activity activity, ArkVideoCallbacks callbacks) {
        callbacks.onNoAd();
    }
}
