/*
 * Holds, as a singleton, the Activity it last served (weakly) and the platforms not yet tried on
 * it. Each loadAdIfAble call is synchronized, takes names off the front of the list and starts the
 * first one with a known generator. Names with no generator are dropped and the next is taken.
 */
package com.ixdetro.ad.third.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.listener.OnSplashListener;
import com.ixdetro.ad.third.splash.AbsSplashGenerator;
import com.ixdetro.ad.third.splash.SplashGdtGenerator;
import com.ixdetro.ad.third.splash.SplashLYJHGenerator;
import com.ixdetro.ad.third.splash.SplashWSKJGenerator;
import com.ixdetro.ad.third.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 开屏广告按在线配置的顺序逐个平台尝试: 一个平台失败时 (AbsSplashGenerator.handleSplashFail) 再调
 * loadAdIfAble 试下一个, 都试过后以 onAdClose("") 结束开屏
 */
public class AdSplashManager {

    private static final String tag = "logger_ad_splash";

    /**
     * Holder idiom: the instance is built on the first getsInstance call, lazily and thread-safely
     * by class loading.
     */
    private static class AdSplashManagerHolder {
        private static final AdSplashManager sInstance = new AdSplashManager();
    }

    /**
     * The referent starts null, so the first call with any Activity loads the platform list.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private final LinkedList<String> mPlatforms = new LinkedList<>();

    public static AdSplashManager getsInstance() {
        return AdSplashManagerHolder.sInstance;
    }

    /**
     * 同一个 Activity 上接着试下一个平台, 新的 Activity 从头开始
     */
    public synchronized void loadAdIfAble(Activity activity, ViewGroup adContainer, OnSplashListener onSplashListener) {
        // Compared by identity: for order gdt, lyjh, a second call on the same Activity after gdt
        // fails starts lyjh, while a new Activity starts again at gdt.
        if (activity != mActivity.get()) {
            mActivity = new WeakReference<>(activity);
            mPlatforms.clear();
            mPlatforms.addAll(IxdetroOnlineConfig.getSort(IxdetroOnlineConfig.PosType.Splash));
        }
        // poll removes each name as it is tried, so no platform runs twice on one Activity; a
        // finishing Activity stops the loop.
        while (!mPlatforms.isEmpty() && !activity.isFinishing()) {
            AbsSplashGenerator generator = create(mPlatforms.poll());
            if (generator != null) {
                generator.loadSplash(activity, adContainer, onSplashListener);
                // One generator per call; the next platform is tried only if loadAdIfAble is
                // called again.
                return;
            }
        }
        LogUtil.i(tag, "no splash platform left");
        if (onSplashListener != null) {
            onSplashListener.onAdClose("");
        }
    }

    /**
     * Returns null for any other name, null included.
     */
    private static AbsSplashGenerator create(String platform) {
        if ("gdt".equals(platform)) {
            return new SplashGdtGenerator();
        } else if ("lyjh".equals(platform)) {
            return new SplashLYJHGenerator();
        } else if ("wskj".equals(platform)) {
            return new SplashWSKJGenerator();
        }
        return null;
    }
}
