/*
 * Callbacks for the stages of one splash ad, each naming the platform; onAdTick carries
 * milliseconds left.
 */
package com.ixdetro.ad.third.listener;

/**
 * 开屏广告的各个阶段, platform 为当前平台 (gdt, lyjh, wskj)
 */
public interface OnSplashListener {

    void onAdWillLoad(String platform);

    void onAdDisplay(String platform);

    void onAdClick(String platform);

    void onAdClose(String platform);

    void onAdFailed(String platform, String message);

    void onAdTick(String platform, long millisUntilFinished);
}
