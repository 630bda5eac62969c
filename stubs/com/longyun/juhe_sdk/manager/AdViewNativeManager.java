/*
 * Stand-in for the Longyun native ad manager: every request answers "no ad".
 */
package com.longyun.juhe_sdk.manager;

import android.content.Context;

import com.longyun.juhe_sdk.SDKConfiguration;
import com.longyun.juhe_sdk.interfaces.AdViewNativeListener;

public class AdViewNativeManager {
    private static final AdViewNativeManager sInstance = new AdViewNativeManager();

    public static AdViewNativeManager getInstance(Context context) {
        return sInstance;
    }

    public void init(SDKConfiguration configuration, String key) {
    }

    /**
     * Fails at once, without the network request the SDK makes.
     */
    public void requestAd(Context context, String key, int count, AdViewNativeListener listener) {
        listener.onAdFailed("no ad");
    }
}
