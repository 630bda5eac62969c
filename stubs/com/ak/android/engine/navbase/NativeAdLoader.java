/*
 * Stand-in for the 360 native ad loader: every load answers "no ad".
 */
package com.ak.android.engine.navbase;

import com.ak.android.engine.nav.NativeAdLoaderListener;

public class NativeAdLoader {
    private final NativeAdLoaderListener listener;

    public NativeAdLoader(NativeAdLoaderListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        listener.onAdLoadFailed(-1, "no ad");
    }
}
