/*
 * Base for splash generators, each tied to one platform name returned by getPlatform. The
 * constructor looks up that platform's app key and splash position id in IxdetroOnlineConfig, so a
 * subclass's getPlatform must already answer during construction. When a load fails, a subclass
 * calls handleSplashFail, which returns control to AdSplashManager.
 */
package com.ixdetro.ad.third.splash;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.listener.OnSplashListener;
import com.ixdetro.ad.third.manager.AdSplashManager;
import com.ixdetro.ad.third.util.LogUtil;

public abstract class AbsSplashGenerator {
    private String mAppKey;
    private String mSubKey;

    AbsSplashGenerator() {
        mAppKey = IxdetroOnlineConfig.getAppkey(getPlatform());
        mSubKey = IxdetroOnlineConfig.getPosIdMap(IxdetroOnlineConfig.PosType.Splash).get(getPlatform());
    }

    @NonNull
    String getSubKey() {
        // Missing config yields an empty string rather than null, so SDK calls and log lines never
        // receive null from these getters.
        return mSubKey == null ? "" : mSubKey;
    }

    @NonNull
    String getAppKey() {
        return mAppKey == null ? "" : mAppKey;
    }

    public abstract void loadSplash(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener onSplashListener);

    public abstract void release();

    @NonNull
    protected abstract String getPlatform();

    void handleSplashFail(@NonNull final Activity activity, @NonNull final ViewGroup adContainer, @Nullable final OnSplashListener onSplashListener) {
        LogUtil.e("logger_ad_splash_" + getPlatform(), "handleSplashFail,splashKey:" + getSubKey() + ",下一个");
        AdSplashManager.getsInstance().loadAdIfAble(activity, adContainer, onSplashListener);
    }
}
