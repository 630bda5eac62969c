/*
 * Stand-in for GroMore's full-screen interstitial: every load answers "no ad" and it is never
 * ready.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd {
    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    /**
     * The failure arrives at once on the calling thread, while GroMore reports its load result
     * later.
     */
    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        callback.onInterstitialFullLoadFail(new AdError(-1, "no ad"));
    }

    public boolean isReady() {
        return false;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
    }

    public void showAd(Activity activity) {
    }

    public void destroy() {
    }
}
