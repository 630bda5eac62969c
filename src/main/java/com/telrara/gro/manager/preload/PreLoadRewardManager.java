/*
 * Keeps one reward-ad manager that starts loading as soon as this object is built, so the ad can
 * be shown later without waiting. The constructor passes the load callback in and requests the ad.
 * `show` attaches the listeners and plays the ad once an ad object exists. `isReady` and `destroy`
 * pass straight through to the same manager.
 */
package com.telrara.gro.manager.preload;

import android.app.Activity;

import com.telrara.gro.manager.AdRewardManager;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

public class PreLoadRewardManager {

    private AdRewardManager mAdRewardManager;

    /**
     * Loading begins here, so the caller learns through adLoadCallback when the ad arrives; adNum
     * is passed on unchanged as the number of ads to request.
     */
    public PreLoadRewardManager(Activity activity, String posId, int adNum, GMRewardedAdLoadCallback adLoadCallback) {
        mAdRewardManager = new AdRewardManager(activity, adLoadCallback);
        mAdRewardManager.loadAdWithCallback(posId, adNum);
    }

    /**
     * Does nothing until the manager holds an ad object. Both listeners are attached before
     * showRewardAd so that no display or replay callback is missed.
     */
    public void show(Activity activity, GMRewardedAdListener gmRewardedAdListener, GMRewardedAdListener onlyVerifyListener) {
        //show ad
        if (mAdRewardManager != null && mAdRewardManager.getGMRewardAd() != null) {
            mAdRewardManager.getGMRewardAd().setRewardAdListener(gmRewardedAdListener);        //设置广告的展示/点击等回调
            mAdRewardManager.getGMRewardAd().setRewardPlayAgainListener(onlyVerifyListener);   //设置再看一次激励广告的回调
            mAdRewardManager.getGMRewardAd().showRewardAd(activity);
        }
    }

    /**
     * True only when an ad object exists and reports itself ready; before loading finishes this is
     * false.
     */
    public boolean isReady() {
        return mAdRewardManager.getGMRewardAd() != null && mAdRewardManager.getGMRewardAd().isReady();
    }

    public void destroy() {
        mAdRewardManager.destroy();
    }
}
