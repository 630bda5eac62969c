/*
 * Singleton entry point that routes every ad request either to HuaweiAdUtil or to four Gro holders
 * for interstitial, native, banner and reward ads. Each load method first checks
 * HuaweiAdUtil.isShowHuaweiAd; on the Gro path it asks GroAdConfig.checkHasAd for the slot style,
 * returns quietly when that is false, and otherwise delegates to the holder if it exists. The
 * lifecycle methods forward to all four holders in the same fixed order.
 */
package com.telrara.gro;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.telrara.gro.config.GroAdConfig;
import com.telrara.gro.util.HuaweiAdUtil;

public class GroManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static GroManager groManager;
    /**
     * Decides per slot style whether the Gro path shows anything; a fresh instance replaces it on
     * each bindActivity.
     */
    private GroAdConfig adConfig = new GroAdConfig();

    public static GroManager getInstance() {
        if (groManager == null) {
            groManager = new GroManager();
        }
        return groManager;
    }

    /**
     * Must run before any lifecycle call. It creates the holders, which the lifecycle methods use
     * without null checks; a load before it (a screen restored without the home screen) finds no
     * holder and shows nothing. Each call replaces every holder, and the interstitial holder starts
     * loading in its constructor.
     */
    public synchronized void bindActivity(Activity context) {
        adConfig = new GroAdConfig();
        groInterstitialAd = new GroInterstitialAd(context);

        groNativeAd = new GroNativeAd(context);
        groBannerAd = new GroBannerAd(context);
        groRewardAd = new GroRewardAd(context);
    }

    private GroInterstitialAd groInterstitialAd;
    private GroNativeAd groNativeAd;
    private GroBannerAd groBannerAd;
    private GroRewardAd groRewardAd;

    /**
     * Forwards to every holder; the banner holder resumes both its queued and its shown ads.
     */
    public synchronized void onResume() {
        groInterstitialAd.onResume();
        groNativeAd.onResume();
        groBannerAd.onResume();
        groRewardAd.onResume();
    }

    /**
     * After this the banner holder's queue is null, so bindActivity has to build new holders
     * before its ads are used again.
     */
    public synchronized void onDestroy() {
        groInterstitialAd.onDestroy();
        groNativeAd.onDestroy();
        groBannerAd.onDestroy();
        groRewardAd.onDestroy();
    }

    public synchronized void onPause() {
        groInterstitialAd.onPause();
        groNativeAd.onPause();
        groBannerAd.onPause();
        groRewardAd.onPause();
    }

    /**
     * Unlike the lifecycle methods this checks each holder for null, so before bindActivity it
     * does nothing; for the interstitial it rebuilds the manager through initInterstitialAd.
     */
    public void preLoadAds() {
        if (groInterstitialAd != null) {
            groInterstitialAd.initInterstitialAd();
        }
        if (groBannerAd != null) {
            groBannerAd.loadListAdWithCallback();
        }
        if (groNativeAd != null) {
            groNativeAd.loadListAdWithCallback();
        }
        if (groRewardAd != null) {
            groRewardAd.initRewardVideo();
        }
    }

    public void loadInterstitialAd(Activity context) {
        if (HuaweiAdUtil.isShowHuaweiAd) {
            HuaweiAdUtil.loadInitInterstitialAd(context);
        } else {
            // POS_FILL_Interstitial is style 4; when the config has no ad for it, nothing loads or
            // shows.
            if (!adConfig.checkHasAd(ADStyle.POS_FILL_Interstitial)) return;
            if (groInterstitialAd != null) {
                groInterstitialAd.loadInterstitialAd(context);
            }
        }

    }

    public void loadBannerView(Context context, ViewGroup bannerContainer) {
        if (HuaweiAdUtil.isShowHuaweiAd) {
            // The Huawei banner needs an Activity; any other Context shows nothing.
            if (context instanceof Activity) {
                HuaweiAdUtil.showBannerAd((Activity) context, bannerContainer);
            }
        } else {
            if (!adConfig.checkHasAd(ADStyle.POS_STREAM_BANNER)) return;
            if (groBannerAd != null) {
                groBannerAd.showBannerAd((Activity) context, bannerContainer);
            }
        }
    }

    /**
     * Only the Huawei banner is released here; Gro banner ads are destroyed through onDestroy.
     */
    public void releaseBanner() {
        if (HuaweiAdUtil.isShowHuaweiAd) {
            HuaweiAdUtil.releaseNativeBanner();
        }
    }

    public void loadRewardAd(Activity context, AdPlayListener adPlayListener) {
        if (HuaweiAdUtil.isShowHuaweiAd) {
            HuaweiAdUtil.loadRewardVideoAd(context, adPlayListener);
        } else {
            if (!adConfig.checkHasAd(ADStyle.POS_REWARD_VIDEO)) return;
            if (groRewardAd != null) {
                groRewardAd.showRewardAd(context, adPlayListener);
            }
        }
    }

    public void loadNativeView(Context context, ViewGroup bannerContainer) {
        if (HuaweiAdUtil.isShowHuaweiAd) {
            if (context instanceof Activity) {
                HuaweiAdUtil.showNativeListAd((Activity) context, bannerContainer);
            }
        } else {
            if (!adConfig.checkHasAd(ADStyle.POS_STREAM_LIST)) return;
            // On this path a null context or container is skipped instead of reaching the holder.
            if (groNativeAd != null && context != null && bannerContainer != null) {
                groNativeAd.showNativeAd((Activity) context, bannerContainer);
            }
        }
    }


}
