/*
 * Keeps the single current reward video ad for an activity; GroRewardAd loads through it and reads
 * the ad back to show it, while load results go to the callback given at construction.
 */
package com.telrara.gro.manager;

import android.app.Activity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * 激励视频广告的加载，每次加载换一个新的 GMRewardAd
 */
public class AdRewardManager {

    private final Activity mActivity;
    private final GMRewardedAdLoadCallback mLoadCallback;
    private GMRewardAd mGMRewardAd;

    public AdRewardManager(Activity activity, GMRewardedAdLoadCallback loadCallback) {
        mActivity = activity;
        mLoadCallback = loadCallback;
    }

    public GMRewardAd getGMRewardAd() {
        return mGMRewardAd;
    }

    public void loadAdWithCallback(String adUnitId, int adNum) {
        // The previous ad is destroyed before a new one is made, so only one ad is held at a time.
        destroy();
        mGMRewardAd = new GMRewardAd(mActivity, adUnitId);
        mGMRewardAd.loadAd(new GMAdSlotRewardVideo.Builder().build(), mLoadCallback);
    }

    public void destroy() {
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
            mGMRewardAd = null;
        }
    }
}
