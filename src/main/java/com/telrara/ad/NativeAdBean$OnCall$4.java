package com.telrara.ad;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.ad.Tracker;
import com.xiaomi.ad.app.AppDownloader;
import com.xiaomi.ad.common.pojo.NativeAdInfo;

final class NativeAdBean$OnCall$4 extends NativeAdBean.OnCall {
    NativeAdBean$OnCall$4(String str, int i) {
        super(str, i, null);
    }

    /**
     * Reports an exposure with Tracker event 0.
     */
    void onExposured(Object o, View adView) {
        Tracker.track(adView.getContext(), 0, (NativeAdInfo) o);
    }

    /**
     * Starts an app download only when both the download URL and the package name exist. Otherwise
     * it opens the landing page if there is one. The click is tracked with event 1 in either case.
     */
    void onClicked(Object o, View adView) {
        NativeAdInfo adInfo = (NativeAdInfo) o;
        if (TextUtils.isEmpty(adInfo.getDownloadUrl()) || TextUtils.isEmpty(adInfo.getPackageName())) {
            if (!TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                NativeAdBean._access$100(adView.getContext(), adInfo.getLandingPageUrl());
            }
        } else {
            new AppDownloader(adView.getContext(), adInfo.getPackageName(), adInfo.getDownloadUrl()).start();
        }
        Tracker.track(adView.getContext(), 1, adInfo);
    }

    /**
     * Always 0 for this ad kind.
     */
    int getProgress(Object o) {
        return 0;
    }

    int getAppStatus(Object o) {
        return 0;
    }
}
