/*
 * Stand-in for a loaded Xiaomi (com.xiaomi.ad) native ad. No Xiaomi ad is ever loaded here.
 */
package com.xiaomi.ad.common.pojo;

public interface NativeAdInfo {
    String getDownloadUrl();

    String getPackageName();

    String getLandingPageUrl();
}
