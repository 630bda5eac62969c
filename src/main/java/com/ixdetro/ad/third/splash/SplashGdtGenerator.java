/*
 * Loads a GDT splash ad into the given container and translates the SDK's callbacks into the
 * shared OnSplashListener events, each tagged with the platform name "gdt". The listener is told
 * onAdWillLoad before the request, and a no-ad result reports onAdFailed before handing over
 * through handleSplashFail. Every event is also logged with the splash key, and a null listener
 * only suppresses the forwarding, not the logging.
 */
package com.ixdetro.ad.third.splash;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.ad.third.listener.OnSplashListener;
import com.ixdetro.ad.third.util.LogUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashGdtGenerator extends AbsSplashGenerator {

    @NonNull
    @Override
    protected String getPlatform() {
        return "gdt";
    }

    @Override
    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener onSplashListener) {
        LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdWillLoad,splashKey:" + getSubKey());
        if (onSplashListener != null) {
            onSplashListener.onAdWillLoad(getPlatform());
        }
        // Only the SplashAD constructor is called; no separate load or show call follows, and the
        // object is not kept, so release has nothing to free here.
        try {
            new SplashAD(activity, adContainer, getAppKey(), getSubKey(), new SplashADListener() {
                @Override
                public void onADDismissed() {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdClosed,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClose(getPlatform());
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.w("logger_ad_splash_" + getPlatform(), "onAdFailed,splashKey:" + getSubKey() + ",errorCode:" + adError.getErrorCode() + ",errorMsg:" + adError.getErrorMsg());
                    if (onSplashListener != null) {
                        onSplashListener.onAdFailed(getPlatform(), adError.getErrorMsg());
                    }
                    // The failure is reported first, then handleSplashFail passes the same
                    // activity, container and listener on to AdSplashManager.
                    handleSplashFail(activity, adContainer, onSplashListener);
                }

                @Override
                public void onADPresent() {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdDisplay,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdDisplay(getPlatform());
                    }
                }

                @Override
                public void onADClicked() {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdClicked,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClick(getPlatform());
                    }
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    // The remaining time from the SDK is forwarded unchanged as onAdTick.
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdTick,splashKey:" + getSubKey() + ",tick:" + millisUntilFinished);
                    if (onSplashListener != null) {
                        onSplashListener.onAdTick(getPlatform(), millisUntilFinished);
                    }
                }
            });
        } catch (Exception e) {
            // A thrown exception only reports onAdFailed with the exception message; unlike
            // onNoAD, it does not call handleSplashFail.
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
