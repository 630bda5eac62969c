/*
 * Wraps the ADTool manager's video and native wrappers as static helpers that Java can call, for
 * interstitial video, reward video, native list and banner ads. Only the banner keeps state: its
 * metadata stays in a shared field until releaseNativeBanner destroys it.
 */
package com.telrara.gro.util

import android.app.Activity
import android.view.ViewGroup
import com.telrara.gro.AdPlayListener
import com.telrara.livewallpaper.FloatApplication
import com.quarivik.adkit.basics.data.ADMetaData
import com.quarivik.adkit.basics.models.ArkVideoCallbacks
import com.quarivik.adkit.polymers.polymer.ADTool
import com.leon.channel.helper.ChannelReaderUtil

object HuaweiAdUtil {
    /**
     * Set only by showBannerAd's callback and cleared by releaseNativeBanner.
     */
    var adMetaData: ADMetaData? = null

    /**
     * Evaluated once, when the object is first used, and true only when the application's channel
     * equals "huawei".
     */
    @JvmField
    val isShowHuaweiAd =
        (ChannelReaderUtil.getChannel(FloatApplication.getInstance()) == "huawei")

    /**
     * 初始化插屏
     */
    @JvmStatic
    fun loadInitInterstitialAd(context: Activity) {
        val videoAdWrapper = ADTool.getADTool().manager.videoWrapper
        // All three callbacks are empty, so a load error or no fill gives the caller no signal.
        videoAdWrapper.loadFullDirect(
            context,
            object : ArkVideoCallbacks {
                override fun onAdClose(isClose: Boolean) {}

                override fun onLoadAdsError(msg: String) {}

                override fun onNoAd() {}
            })
    }

    /**
     * 奖励视频
     */
    @JvmStatic
    fun loadRewardVideoAd(context: Activity, callback: AdPlayListener) {
        val videoAdWrapper = ADTool.getADTool().manager.videoWrapper
        videoAdWrapper.loadRewardDirect(context, object : ArkVideoCallbacks {
            // A close reaches the listener only when isClose is true, while both the load-error
            // and no-ad paths report onAdFail.
            override fun onAdClose(isClose: Boolean) {
                if (isClose) callback.onAdClose()
            }

            override fun onLoadAdsError(msg: String) {
                callback.onAdFail()
            }

            override fun onNoAd() {
                callback.onAdFail()
            }
        })
    }

    /**
     * 原生列表
     */
    @JvmStatic
    fun showNativeListAd(context: Activity, adContainer: ViewGroup) {
        val nativeAdWrapper = ADTool.getADTool().manager.nativeWrapper
        nativeAdWrapper.loadNativeView(context, adContainer)
    }

    /**
     * 原生广告
     */
    @JvmStatic
    fun showBannerAd(context: Activity, adContainer: ViewGroup) {
        val nativeAdWrapper = ADTool.getADTool().manager.nativeWrapper
        nativeAdWrapper.loadBannerWithController(context, adContainer) { adMetaData ->
            HuaweiAdUtil.adMetaData = adMetaData
        }
    }

    @JvmStatic
    fun releaseNativeBanner() {
        // Destroying and then nulling the field makes a second call do nothing.
        adMetaData?.let {
            adMetaData?.onDestroy()
            adMetaData = null
        }
    }
}
