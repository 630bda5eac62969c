/*
 * Stand-in for GroMore's splash ad: every load answers "no ad", so there is nothing to show.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.ArrayList;
import java.util.List;

public class GMSplashAd {
    public GMSplashAd(Activity activity, String adUnitId) {
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
    }

    /**
     * Fails at once on the calling thread; GroMore reports later and may call onAdLoadTimeout.
     */
    public void loadAd(GMAdSlotSplash adSlot, GMNetworkRequestInfo requestInfo, GMSplashAdLoadCallback callback) {
        callback.onSplashAdLoadFail(new AdError(-1, "no ad"));
    }

    public void showAd(ViewGroup container) {
    }

    public List<String> getAdLoadInfoList() {
        return new ArrayList<>();
    }

    public void destroy() {
    }
}
