/*
 * Reuses GroBannerAd's loading and display, differing only in the ad unit id it passes up and in
 * showNativeAd forwarding to showBannerAd.
 */
package com.telrara.gro;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 信息流列表广告：与 GroBannerAd 同样的模板渲染，用列表广告位
 */
public class GroNativeAd extends GroBannerAd {

    public GroNativeAd(Activity context) {
        super(context, AppConst.NativeAdUnitId);
    }

    public void showNativeAd(Activity activity, ViewGroup container) {
        showBannerAd(activity, container);
    }
}
