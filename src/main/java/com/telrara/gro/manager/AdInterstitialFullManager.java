/*
 * Holds the current full-screen interstitial ad for an activity: loadAdWithCallback builds a fresh
 * ad for the unit id and loads it with the callback given at construction, and the owner reads the
 * ad back through getGMInterstitialFullAd to show it. The two print methods log the unit id and
 * the ad's state for following a load.
 */
package com.telrara.gro.manager;

import android.app.Activity;
import android.util.Log;

import com.telrara.gro.AppConst;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * 全屏插屏广告的加载，每次加载换一个新的 GMInterstitialFullAd
 */
public class AdInterstitialFullManager {

    private final Activity mActivity;
    private final GMInterstitialFullAdLoadCallback mLoadCallback;
    private GMInterstitialFullAd mGMInterstitialFullAd;
    /**
     * Kept only for the log lines.
     */
    private String mAdUnitId;

    public AdInterstitialFullManager(Activity activity, GMInterstitialFullAdLoadCallback loadCallback) {
        mActivity = activity;
        mLoadCallback = loadCallback;
    }

    public GMInterstitialFullAd getGMInterstitialFullAd() {
        return mGMInterstitialFullAd;
    }

    public void loadAdWithCallback(String adUnitId) {
        mAdUnitId = adUnitId;
        mGMInterstitialFullAd = new GMInterstitialFullAd(mActivity, adUnitId);
        mGMInterstitialFullAd.loadAd(new GMAdSlotInterstitialFull.Builder().build(), mLoadCallback);
    }

    public void printLoadAdInfo() {
        Log.d(AppConst.TAG, "InterstitialFull loaded, adUnitId=" + mAdUnitId + " ready=" + (mGMInterstitialFullAd != null && mGMInterstitialFullAd.isReady()));
    }

    public void printLoadFailAdnInfo() {
        Log.d(AppConst.TAG, "InterstitialFull adUnitId=" + mAdUnitId + " ad=" + mGMInterstitialFullAd);
    }

    public void destroy() {
        if (mGMInterstitialFullAd != null) {
            mGMInterstitialFullAd.destroy();
            // The field is cleared, so getGMInterstitialFullAd returns null after destroy and a
            // second destroy does nothing.
            mGMInterstitialFullAd = null;
        }
    }
}
