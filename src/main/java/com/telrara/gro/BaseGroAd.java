/*
 * Holds a package-private enum naming three native ad layouts: normal, portrait, banner.
 */
package com.telrara.gro;

public class BaseGroAd {

    enum NativeAdType{
        /**
         * 正常的信息流广告
         */
        Normal,
        /**
         * 竖版大图流式广告
         */
        Portrait,

        /**
         * banner 流式
         */
        Banner
    }
}
