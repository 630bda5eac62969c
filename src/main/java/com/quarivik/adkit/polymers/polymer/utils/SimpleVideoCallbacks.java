/*
 * Listener for reward-video events: show, bar click, close, completion, error, skip and reward
 * verification.
 */
package com.quarivik.adkit.polymers.polymer.utils;

public interface SimpleVideoCallbacks {

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onSkippedVideo();
}
