/*
 * Loads one reward video at a time through AdRewardManager and plays it on request. The load
 * callback records in mLoadSuccess whether a video is available; showRewardAd plays only when that
 * flag is set and the ad reports ready, and clears the flag once playing. The caller's
 * AdPlayListener hears failures and the close; each close, and each show call that finds no ready
 * ad, starts the next load.
 */
package com.telrara.gro;

import android.app.Activity;

import com.telrara.gro.manager.AdRewardManager;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

/**
 * 激励视频广告
 */
public class GroRewardAd implements GroAdLifeCycle {

    private final Activity mActivity;
    private AdRewardManager mAdRewardManager;
    /**
     * Set by onRewardVideoAdLoad and onRewardVideoCached, cleared by a load failure and by each
     * show.
     */
    private boolean mLoadSuccess;
    /**
     * Kept from the latest showRewardAd call, so the shared ad listener reports to the caller of
     * the current show.
     */
    private AdPlayListener mAdPlayListener;

    public GroRewardAd(Activity context) {
        mActivity = context;
    }

    public void initRewardVideo() {
        // The manager is created once and reused; each loadAdWithCallback call replaces its
        // previous ad.
        if (mAdRewardManager == null) {
            mAdRewardManager = new AdRewardManager(mActivity, new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                    mLoadSuccess = true;
                }

                @Override
                public void onRewardVideoCached() {
                    mLoadSuccess = true;
                }

                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    mLoadSuccess = false;
                }
            });
        }
        mAdRewardManager.loadAdWithCallback(AppConst.RewardAdUnitId, 1);
    }

    /**
     * 有准备好的广告就播放，否则告诉调用方失败并重新加载
     */
    public void showRewardAd(Activity activity, AdPlayListener adPlayListener) {
        mAdPlayListener = adPlayListener;
        if (mLoadSuccess && mAdRewardManager != null && mAdRewardManager.getGMRewardAd() != null
                && mAdRewardManager.getGMRewardAd().isReady()) {
            mAdRewardManager.getGMRewardAd().setRewardAdListener(mRewardedAdListener);
            mAdRewardManager.getGMRewardAd().showRewardAd(activity);
            // Cleared at once, so a second call before the next load reports failure and reloads
            // instead of showing the same ad.
            mLoadSuccess = false;
        } else {
            adPlayListener.onAdFail();
            initRewardVideo();
        }
    }

    private GMRewardedAdListener mRewardedAdListener = new GMRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {

        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            if (mAdPlayListener != null) {
                mAdPlayListener.onAdFail();
            }
        }

        @Override
        public void onRewardClick() {

        }

        @Override
        public void onRewardedAdClosed() {
            if (mAdPlayListener != null) {
                mAdPlayListener.onAdClose();
            }
            initRewardVideo();
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {
            if (mAdPlayListener != null) {
                mAdPlayListener.onAdFail();
            }
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {

        }

        @Override
        public void onSkippedVideo() {

        }
    };

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (mAdRewardManager != null) {
            mAdRewardManager.destroy();
        }
    }
}
