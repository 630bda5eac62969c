/*
 * Loads a ZhaoCai splash ad into the given container and maps its callbacks onto OnSplashListener
 * with the platform name "wskj". Each load sets the SDK app id, builds a one-ad configuration for
 * the splash key, attaches the listener and only then calls loadAd. A failure callback reports
 * onAdFailed and continues through handleSplashFail, while an exception during setup only reports
 * onAdFailed.
 */
package com.ixdetro.ad.third.splash;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.ad.third.listener.OnSplashListener;
import com.ixdetro.ad.third.util.LogUtil;
import com.zhaocai.ad.sdk.AdConfiguration;
import com.zhaocai.ad.sdk.ZhaoCaiSDK;
import com.zhaocai.ad.sdk.ZhaoCaiSplash;
import com.zhaocai.ad.sdk.ZhaoCaiSplashListener;

public class SplashWSKJGenerator extends AbsSplashGenerator {
    /**
     * Passed as the third ZhaoCaiSplash constructor argument on every load.
     */
    private static final long DELAY = 5000;

    @NonNull
    @Override
    protected String getPlatform() {
        return "wskj";
    }

    @Override
    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener onSplashListener) {
        LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdWillLoad,splashKey:" + getSubKey());
        if (onSplashListener != null) {
            onSplashListener.onAdWillLoad(getPlatform());
        }
        try {
            // The app id is set on the application context, not the activity, before any splash
            // object is built.
            ZhaoCaiSDK.INSTANCE.setAppId(activity.getApplicationContext(), getAppKey());
            AdConfiguration adConfiguration = new AdConfiguration.Builder()
                    .setAdCount(1).setCodeId(getSubKey()).build();
            ZhaoCaiSplash splash = new ZhaoCaiSplash(adContainer, adConfiguration, DELAY);
            // The listener is added before loadAd so callbacks from the load reach it; no tick
            // event is forwarded, and the splash object is not kept, so release has nothing to
            // free.
            splash.addListener(new ZhaoCaiSplashListener() {
                @Override
                public void onDismissed() {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onDismissed,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClose(getPlatform());
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    LogUtil.w("logger_ad_splash_" + getPlatform(), "onFailed,splashKey:" + getSubKey() + ",errorCode:" + code + ",errorMsg:" + message);
                    if (onSplashListener != null) {
                        onSplashListener.onAdFailed(getPlatform(), message);
                    }
                    // The listener hears the failure first; handleSplashFail then passes the same
                    // activity, container and listener to AdSplashManager.
                    handleSplashFail(activity, adContainer, onSplashListener);
                }

                @Override
                public void onAdShown() {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdShown,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdDisplay(getPlatform());
                    }
                }

                @Override
                public void onAdClick() {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdClick,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClick(getPlatform());
                    }
                }
            });
            splash.loadAd();
        } catch (Exception e) {
            LogUtil.e("logger_ad_splash_" + getPlatform(), "Exception,splashKey:" + getSubKey() + ",error:" + e.getMessage());
            if (onSplashListener != null) {
                onSplashListener.onAdFailed(getPlatform(), e.getMessage());
            }
        }
    }

    @Override
    public void release() {

    }
}
