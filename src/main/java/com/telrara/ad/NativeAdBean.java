package com.telrara.ad;

import android.content.Context;
import android.view.View;

import com.ixdetro.web.WebActivity;

/**
 * 一条原生广告; 各广告平台的曝光、点击上报由各自的 OnCall 完成 (NativeAdBean$OnCall$4: 小米)
 */
public class NativeAdBean {

    abstract static class OnCall {
        OnCall(String name, int ordinal, Object unused) {
        }

        abstract void onExposured(Object o, View adView);

        abstract void onClicked(Object o, View adView);

        abstract int getProgress(Object o);

        abstract int getAppStatus(Object o);
    }

    /**
     * 打开广告的落地页
     */
    static void _access$100(Context context, String url) {
        WebActivity.launch(context, url);
    }
}
