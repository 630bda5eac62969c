/*
 * Holds the current splash ad for an activity: each loadSplashAd call builds a new GMSplashAd for
 * the unit id, attaches the display listener and loads it with the load callback and SplashUtils'
 * network request info. Callers read the ad back with getSplashAd to show it.
 */
package com.telrara.gro.manager;

import android.app.Activity;

import com.telrara.gro.util.SplashUtils;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * 开屏广告的加载，每次加载换一个新的 GMSplashAd；没配置时用穿山甲兜底
 */
public class AdSplashManager {

    private final Activity mActivity;
    private final GMSplashAdLoadCallback mLoadCallback;
    private final GMSplashAdListener mSplashAdListener;
    private GMSplashAd mSplashAd;

    /**
     * isBaiduSplashAd: 是否带百度开屏选项；开屏请求不带平台选项，未用
     */
    public AdSplashManager(Activity activity, boolean isBaiduSplashAd, GMSplashAdLoadCallback loadCallback, GMSplashAdListener splashAdListener) {
        mActivity = activity;
        mLoadCallback = loadCallback;
        mSplashAdListener = splashAdListener;
    }

    public GMSplashAd getSplashAd() {
        return mSplashAd;
    }

    public void loadSplashAd(String adUnitId) {
        // Any earlier splash ad is destroyed before the field is replaced.
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
        mSplashAd = new GMSplashAd(mActivity, adUnitId);
        mSplashAd.setAdSplashListener(mSplashAdListener);
        mSplashAd.loadAd(new GMAdSlotSplash.Builder().build(), SplashUtils.getGMNetworkRequestInfo(), mLoadCallback);
    }
}
