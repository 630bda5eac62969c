/*
 * Loads an LYJH aggregation splash through AdViewSplashManager and forwards its callbacks to
 * OnSplashListener under the platform name "lyjh". Before requesting, it saves the app key and
 * splash key to preferences, where AdInit.init reads them. The activity is kept in a field so
 * release can destroy the manager later, and firstFail makes repeated failure callbacks from one
 * request start the fallback through handleSplashFail only once.
 */
package com.ixdetro.ad.third.splash;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.ad.third.listener.OnSplashListener;
import com.ixdetro.ad.third.manager.AdInit;
import com.ixdetro.ad.third.util.LogUtil;
import com.ixdetro.ad.util.PrefUtil;
import com.longyun.juhe_sdk.interfaces.AdViewSplashListener;
import com.longyun.juhe_sdk.manager.AdViewSplashManager;

public class SplashLYJHGenerator extends AbsSplashGenerator {

    @NonNull
    @Override
    protected String getPlatform() {
        return "lyjh";
    }

    /**
     * Set by loadSplash and used only by release; it stays null until the first load, which makes
     * release a no-op before then.
     */
    private Activity activity;
    /**
     * Reset to true at the start of each load and cleared after the first fallback.
     */
    private boolean firstFail = true;

    @Override
    public void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener onSplashListener) {
        LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdWillLoad,splashKey:" + getSubKey());
        this.activity = activity;
        // These writes let AdInit.init build its SDKConfiguration from the most recently used
        // keys.
        PrefUtil.putString(activity, AdInit.sp_key_lyjh_appkey, getAppKey());
        PrefUtil.putString(activity, AdInit.sp_key_lyjh_splashkey, getSubKey());
        if (onSplashListener != null) {
            onSplashListener.onAdWillLoad(getPlatform());
        }
        firstFail = true;
        try {
            AdViewSplashManager.getInstance(activity).requestAd(activity, getSubKey(), adContainer, new AdViewSplashListener() {
                @Override
                public void onAdClick(String s) {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdClick,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClick(getPlatform());
                    }
                }

                @Override
                public void onAdDisplay(String s) {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdDisplay,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdDisplay(getPlatform());
                    }
                }

                @Override
                public void onAdClose(String s) {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdClose,splashKey:" + getSubKey());
                    if (onSplashListener != null) {
                        onSplashListener.onAdClose(getPlatform());
                    }
                }

                @Override
                public void onAdRecieved(final String info) {
                    LogUtil.i("logger_ad_splash_" + getPlatform(), "onAdRecieved,splashKey:" + getSubKey());
                    // A received ad is only logged; when the activity is already finishing, its
                    // info is also passed to timeoutReport.
                    if (activity.isFinishing()) {
                        AdViewSplashManager.getInstance(activity).timeoutReport(info);
                    }
                }

                @Override
                public void onAdFailed(String info) {
                    LogUtil.w("logger_ad_splash_" + getPlatform(), "onFailed,splashKey:" + getSubKey() + ",errorMsg:" + info);
                    if (onSplashListener != null) {
                        onSplashListener.onAdFailed(getPlatform(), info);
                    }
                    // Every failure is reported to the listener, but only the first after a load
                    // calls handleSplashFail; for example, two failures for one request produce
                    // two onAdFailed events and one fallback.
                    if (firstFail) {
                        handleSplashFail(activity, adContainer, onSplashListener);
                        firstFail = false;
                    }
                }

                @Override
                public void onAdSplashNotifyCallback(String s, ViewGroup viewGroup, int i, int i1) {
                    // Logged only; nothing is forwarded to the listener.
                    LogUtil.e("logger_ad_splash_" + getPlatform(), "onAdSplashNotifyCallback" + s + "," + i + "," + i1);
                }
            });
        } catch (Exception e) {
            // An exception from requestAd is reported to the listener but does not trigger
            // handleSplashFail.
            LogUtil.e("logger_ad_splash_" + getPlatform(), "Exception,splashKey:" + getSubKey() + ",error:" + e.getMessage());
            if (onSplashListener != null) {
                onSplashListener.onAdFailed(getPlatform(), e.getMessage());
            }
        }
    }

    @Override
    public void release() {
        if (activity != null) {
            AdViewSplashManager.getInstance(activity).destory();
        }
    }
}
