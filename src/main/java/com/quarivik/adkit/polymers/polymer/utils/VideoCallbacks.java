/*
 * Adapter with empty bodies for most callbacks, so subclasses override only what they need.
 * onAdClose and onSkippedVideo stay abstract and must be implemented.
 */
package com.quarivik.adkit.polymers.polymer.utils;

public abstract class VideoCallbacks implements SimpleVideoCallbacks {

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

    }
}
