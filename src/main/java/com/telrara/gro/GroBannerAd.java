/*
 * Keeps a queue of loaded native express ads for one banner slot and shows one per showBannerAd
 * call. Loading waits for the mediation SDK config: loadListAdWithCallback loads at once if the
 * config is present, otherwise it registers mSettingConfigCallback, which loads when the config
 * arrives. Each load asks for 3 ads and appends them to mAds. showBannerAd takes the head of the
 * queue, moves it to mShownAds, attaches dislike, render and video listeners and renders it, and
 * the view is placed in the container on render success. onDestroy unregisters the config
 * callback, destroys every held ad and sets mAds to null.
 */
package com.telrara.gro;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrara.gro.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流 Banner 广告
 */
public class GroBannerAd implements GroAdLifeCycle {

    private final Context mContext;
    /**
     * Same value as AppConst.BannerAdUnitId; used by the public constructor.
     */
    private final static String AD_POS_ID = "102071444";

    private static final String TAG = "Gro";
    private final String mPosId;
    /**
     * Filled at the tail by the load callback and drained at the head by showBannerAd; onDestroy
     * sets it to null, which the load callback and onResume check for.
     */
    private List<GMNativeAd> mAds = new ArrayList<>();
    /**
     * Ads taken off the queue and shown, kept so they can be resumed and destroyed.
     */
    private final List<GMNativeAd> mShownAds = new ArrayList<>();

    public GroBannerAd(Context context) {
        this(context, AD_POS_ID);
    }

    /**
     * Lets a subclass use another slot id with the same loading and display logic.
     */
    protected GroBannerAd(Context context, String posId) {
        mContext = context;
        mPosId = posId;
    }

    public void loadListAdWithCallback() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e(AppConst.TAG, "load ad 当前config配置存在，直接加载广告");
            loadListAd();
        } else {
            Log.e(AppConst.TAG, "load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * 配置拉取回调，在这个回调中做广告的加载
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            Log.e(TAG, "load ad 在config 回调中加载广告");
            loadListAd();
        }
    };

    private void loadListAd() {

        // A new loader object is made on every load, so repeated loads each append their own batch
        // to mAds.
        GMUnifiedNativeAd gmUnifiedNativeAd = new GMUnifiedNativeAd(mContext, mPosId);
        //优量汇logo的params：右上角
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(
                UIUtils.dip2px(mContext.getApplicationContext(), 40f),
                UIUtils.dip2px(mContext.getApplicationContext(), 13f),
                Gravity.TOP | Gravity.RIGHT);
        // Places the GDT ad logo 40 by 13 dp in the top right corner of the ad view.
        GMAdSlotGDTOption.Builder gdtOption = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(adLogoParams);
        gmUnifiedNativeAd.loadAd(new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(gdtOption.build()) //优量汇高级参数
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()) //admob信息流相关的参数配置
                .setAdStyleType(1)
                .setImageAdSize((int) UIUtils.getScreenWidthDp(mContext.getApplicationContext()), 340) //图片广告的size,单位dp
                .setAdCount(3)  //请求广告数量
                .build(), new GMNativeAdLoadCallback() {

            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {

                // An empty result is logged and dropped, so the queue does not grow.
                if (ads.isEmpty()) {
                    Log.e(TAG, "on FeedAdLoaded: ad is null!");
                    return;
                }

                // Ads arriving after onDestroy find mAds null and are not queued.
                if (mAds != null) {
                    mAds.addAll(ads);
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {

            }
        });
    }

    @Override
    public void onResume() {
        if (mAds != null) {
            for (GMNativeAd item : mAds) {
                item.resume();
            }
        }
        for (GMNativeAd item : mShownAds) {
            item.resume();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unregistering keeps a config that arrives later from starting a load for a destroyed
        // holder.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);

        if (mAds != null) {
            for (GMNativeAd item : mAds) {
                item.destroy();
            }
        }
        for (GMNativeAd item : mShownAds) {
            item.destroy();
        }
        mShownAds.clear();

        mAds = null;
    }

    /**
     * 展示
     */
    public void showBannerAd(Activity activity, final ViewGroup bannerContainer) {

        // With an empty queue the call only starts a load and returns; the banner appears on a
        // later call once ads have arrived.
        if (mAds.size() <= 0) {
            loadListAdWithCallback();
            return;
        }

        // The shown ad leaves the queue but stays in mShownAds so onResume and onDestroy still
        // reach it.
        final GMNativeAd mGMNativeAd = mAds.remove(0);
        mShownAds.add(mGMNativeAd);
        if (mGMNativeAd.hasDislike()) {
            mGMNativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int i, String s) {
                    // Choosing a dislike reason clears the container, removing the banner at once.
                    bannerContainer.removeAllViews();
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "dislike 点击了取消");
                }

                @Override
                public void onRefuse() {

                }
            });
        }

        mGMNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow_模板广告");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {

                Log.d(TAG, "onRenderFail   code=" + i + ",msg=" + s);
            }

            @Override
            public void onRenderSuccess(float v, float v1) {
                //返回view的宽高 单位 dp
                Log.d(TAG, "onRenderSuccess");
                View adView = mGMNativeAd.getExpressView();
                int width;
                int height;
                // The pair -1, -2 equals the MATCH_PARENT, WRAP_CONTENT constants and is passed
                // through as those.
                if (v == -1f && v1 == -2f) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    //按屏幕宽度等比缩放
                    width = UIUtils.getScreenWidth(mContext);
                    // Only the aspect ratio of the dp size is used; for example a 1080 px screen
                    // with v = 375 and v1 = 120 gives 1080 * 120 / 375 = 345.6, cast to 345 px.
                    height = (int) (width * v1 / v);
                }

                if (adView != null) {
                    // A view that still has a parent cannot be added to another, so it is detached
                    // first.
                    UIUtils.removeFromParent(adView);
                    FrameLayout.LayoutParams expressParams = new FrameLayout.LayoutParams(width, height);
                    // Clearing first makes the new ad replace any earlier banner in the container.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView, expressParams);
                }
            }
        });
        mGMNativeAd.setVideoListener(new GMVideoListener() {

            @Override
            public void onVideoStart() {
                Log.d(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                Log.d(TAG, "onVideoError");
            }
        });
        // Rendering is what leads to onRenderSuccess or onRenderFail above; without it nothing is
        // added to the container.
        mGMNativeAd.render();
    }
}
