/*
 * Stand-in for iFlytek's native ad loader: every load answers "no ad".
 */
package com.iflytek.voiceads;

import android.content.Context;

public class IFLYNativeAd {
    private final IFLYNativeListener listener;

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.listener = listener;
    }

    public void loadAd(int count) {
        listener.onAdFailed(new AdError(-1, "no ad"));
    }
}
