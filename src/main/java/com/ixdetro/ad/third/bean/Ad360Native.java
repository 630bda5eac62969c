/*
 * Wraps one SDK native ad with two flags: mIsGet, set once a generator hands it out, and mIsShow,
 * set only through the second constructor.
 */
package com.ixdetro.ad.third.bean;

import com.ak.android.engine.nav.NativeAd;

public class Ad360Native {

    public NativeAd mImvNativeAd;   // 360原生广告
    public boolean mIsGet;           // 是否已经被获取使用
    public boolean mIsShow;

    public Ad360Native(NativeAd imvNativeAd) {
        this.mImvNativeAd = imvNativeAd;
    }

    public Ad360Native(NativeAd imvNativeAd, boolean isShow) {
        this.mImvNativeAd = imvNativeAd;
        this.mIsShow = isShow;
    }
}
