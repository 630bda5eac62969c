/*
 * Sends a native ad's exposure and click reports through a per-platform OnCall. XiaomiOnCall casts
 * the ad object to NativeAdInfo and reports both events through Tracker. On a click it either
 * starts an app download or opens the landing page in WebActivity.
 */
package com.telrara.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.web.WebActivity;
import com.xiaomi.ad.Tracker;
import com.xiaomi.ad.app.AppDownloader;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

/**
 * 一条原生广告; 各广告平台的曝光、点击上报由各自的 OnCall 完成 (XiaomiOnCall: 小米)
 */
public class NativeAdBean {

    /**
     * Each subclass receives its platform's own ad object as Object o and casts it.
     */
    abstract static class OnCall {
        OnCall(String name, int ordinal, Object unused) {
        }

        abstract void onExposured(Object o, View adView);

        abstract void onClicked(Object o, View adView);

        abstract int getProgress(Object o);

        abstract int getAppStatus(Object o);
    }

    static final class XiaomiOnCall extends OnCall {
        XiaomiOnCall(String name, int ordinal) {
            super(name, ordinal, null);
        }

        void onExposured(Object o, View adView) {
            Tracker.track(adView.getContext(), 0, (NativeAdInfo) o);
        }

        void onClicked(Object o, View adView) {
            NativeAdInfo adInfo = (NativeAdInfo) o;
            // A download needs both a download URL and a package name; if either is empty, the
            // landing page opens instead, and if that is empty too, nothing opens.
            if (TextUtils.isEmpty(adInfo.getDownloadUrl()) || TextUtils.isEmpty(adInfo.getPackageName())) {
                if (!TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                    openLandingPage(adView.getContext(), adInfo.getLandingPageUrl());
                }
            } else {
                new AppDownloader(adView.getContext(), adInfo.getPackageName(), adInfo.getDownloadUrl()).start();
            }
            // Tracked after both branches, even when the click opened nothing.
            Tracker.track(adView.getContext(), 1, adInfo);
        }

        int getProgress(Object o) {
            return 0;
        }

        int getAppStatus(Object o) {
            return 0;
        }
    }

    /**
     * 打开广告的落地页
     */
    static void openLandingPage(Context context, String url) {
        WebActivity.launch(context, url);
    }
}
