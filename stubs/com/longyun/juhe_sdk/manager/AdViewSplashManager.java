/*
 * Stand-in for the Longyun splash manager: every request answers "no ad".
 */
package com.longyun.juhe_sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.longyun.juhe_sdk.SDKConfiguration;
import com.longyun.juhe_sdk.interfaces.AdViewSplashListener;

public class AdViewSplashManager {
    private static final AdViewSplashManager sInstance = new AdViewSplashManager();

    public static AdViewSplashManager getInstance(Context context) {
        return sInstance;
    }

    public void init(SDKConfiguration configuration, String key) {
    }

    /**
     * Fails at once and puts nothing in the container, unlike the real SDK.
     */
    public void requestAd(Activity activity, String key, ViewGroup container, AdViewSplashListener listener) {
        listener.onAdFailed("no ad");
    }

    public void timeoutReport(String info) {
    }

    public void destory() {
    }
}
