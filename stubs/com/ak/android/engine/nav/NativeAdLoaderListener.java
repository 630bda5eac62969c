/*
 * Stand-in for the 360 native ad loader listener.
 */
package com.ak.android.engine.nav;

import java.util.ArrayList;

public interface NativeAdLoaderListener {
    void onAdLoadSuccess(ArrayList<NativeAd> list);

    void onAdLoadFailed(int code, String message);
}
