/*
 * Stand-in for the Zhaocai splash listener.
 */
package com.zhaocai.ad.sdk;

public interface ZhaoCaiSplashListener {
    void onDismissed();

    void onFailed(int code, String message);

    void onAdShown();

    void onAdClick();
}
