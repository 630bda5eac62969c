/*
 * Stand-in for the Longyun splash listener.
 */
package com.longyun.juhe_sdk.interfaces;

import android.view.ViewGroup;

public interface AdViewSplashListener {
    void onAdClick(String info);

    void onAdDisplay(String info);

    void onAdClose(String info);

    void onAdRecieved(String info);

    void onAdFailed(String info);

    void onAdSplashNotifyCallback(String info, ViewGroup container, int type, int value);
}
