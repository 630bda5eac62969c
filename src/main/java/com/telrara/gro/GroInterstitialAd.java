/*
 * Wraps AdInterstitialFullManager for one full-screen interstitial slot, using mLoadSuccess to
 * track whether a loaded ad is waiting. Construction builds the show listener and the load
 * callback and starts the first load. Load callbacks set the flag; showing clears it and
 * onInterstitialFullShow starts the next load, so an ad is usually loaded ahead of the following
 * request. A show request while the flag is false only starts a load.
 */
package com.telrara.gro;

import android.app.Activity;

import com.telrara.gro.manager.AdInterstitialFullManager;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;

/**
 * 全屏广告
 */
public class GroInterstitialAd implements GroAdLifeCycle {

    private final Activity mActivity;
    private AdInterstitialFullManager mAdInterstitialFullManager;
    private GMInterstitialFullAdListener mGMInterstitialFullAdListener;
    /**
     * Set by the load and cache callbacks, cleared on show, on show failure and on load failure.
     */
    private boolean mLoadSuccess;

    public GroInterstitialAd(Activity context) {
        mActivity = context;
        initInterstitialAd();
    }

    /**
     * Each call, including the one from GroManager.preLoadAds, builds a new listener and a new
     * manager, replaces the previous manager object in the field and starts another load.
     */
    public void initInterstitialAd() {

        //全屏插屏广告的交互回调
        mGMInterstitialFullAdListener = new GMInterstitialFullAdListener() {

            @Override
            public void onInterstitialFullShow() {
                // Starting the next load as soon as one ad shows prepares the following request.
                mLoadSuccess = false;
                mAdInterstitialFullManager.loadAdWithCallback(AppConst.FullAdUnitId);
            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                // A failed show does not reload; the next show request starts the load.
                mLoadSuccess = false;
            }

            @Override
            public void onInterstitialFullClick() {

            }

            @Override
            public void onInterstitialFullClosed() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {

            }
        };

        mAdInterstitialFullManager = new AdInterstitialFullManager(mActivity, new GMInterstitialFullAdLoadCallback() {

            @Override
            public void onInterstitialFullLoadFail(AdError adError) {

                // A failed load leaves the flag false, so the next show request loads again
                // instead of showing.
                mLoadSuccess = false;

                // 打印每个adn的加载失败情况
                mAdInterstitialFullManager.printLoadFailAdnInfo();
            }

            @Override
            public void onInterstitialFullAdLoad() {
                mLoadSuccess = true;

                // 打印加载成功的adn的信息
                mAdInterstitialFullManager.printLoadAdInfo();

                // 打印每个adn的加载情况
                mAdInterstitialFullManager.printLoadFailAdnInfo();
            }

            @Override
            public void onInterstitialFullCached() {
                // Loaded and cached both mark the ad as ready to try; showInterFullAd still checks
                // isReady before showing.
                mLoadSuccess = true;
            }
        });
        mAdInterstitialFullManager.loadAdWithCallback(AppConst.FullAdUnitId);
    }

    /**
     * Shows a ready ad. A load starts when no ready ad is available.
     */
    public void loadInterstitialAd(Activity activity) {
        showInterFullAd();
    }

    private void showInterFullAd() {

        // When not loaded, this starts a load and shows nothing now. When loaded but not ready,
        // the flag is cleared and a new load starts.
        if (mLoadSuccess && mAdInterstitialFullManager != null) {
            if (mAdInterstitialFullManager.getGMInterstitialFullAd() != null &&
                    mAdInterstitialFullManager.getGMInterstitialFullAd().isReady()) {
                // The listener is attached just before showing so its callbacks reach this object
                // for this ad.
                mAdInterstitialFullManager.getGMInterstitialFullAd().setAdInterstitialFullListener(mGMInterstitialFullAdListener);
                mAdInterstitialFullManager.getGMInterstitialFullAd().showAd(mActivity);
                // Cleared after the show call so a second request does not try to show the same ad
                // again.
                mLoadSuccess = false;

            } else {
                mLoadSuccess = false;
                // Flag set but the ad missing or not ready: the flag is reset and a fresh load
                // replaces it.
                mAdInterstitialFullManager.loadAdWithCallback(AppConst.FullAdUnitId);
            }
        } else if (mAdInterstitialFullManager != null) {
            mAdInterstitialFullManager.loadAdWithCallback(AppConst.FullAdUnitId);
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (mAdInterstitialFullManager != null) {
            // Releases the manager's ad; the holder is not used again until GroManager builds a
            // new one.
            mAdInterstitialFullManager.destroy();
        }
    }
}
