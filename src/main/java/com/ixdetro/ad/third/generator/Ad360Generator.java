/*
 * Keeps native ads loaded from the 360 SDK for one position id and hands them out to list slots.
 * The loader's success callback fills mAdPoolGet up to maxSize, and its failure callback retries.
 * getAd moves ads into mAdPoolShow, which caps the number of ad slots at maxSize, and starts a new
 * load when mAdPoolGet runs dry. Until init has created a loader, getAd returns null.
 */
package com.ixdetro.ad.third.generator;

import android.app.Activity;
import android.text.TextUtils;

import com.ixdetro.ad.third.bean.Ad360Native;
import com.ixdetro.ad.third.util.LogUtil;
import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.NativeAdLoader;
import com.ak.android.shell.AKAD;

import java.util.ArrayList;
import java.util.List;

/**
 * 360广告生产工厂
 */

public class Ad360Generator {

    private static final String tag = Ad360Generator.class.getSimpleName();

    /**
     * Builds a new generator on every call, so the pools are not shared between callers, even for
     * the same position id.
     */
    public static Ad360Generator getInstance(String posid){
        return new Ad360Generator(posid);
    }

    private NativeAdLoader mvNativeLoader;
    private List<Ad360Native> mAdPoolGet = new ArrayList<>();     // 从sdk获取下来的广告
    private List<Ad360Native> mAdPoolShow = new ArrayList<>();    // 展示的广告池，用于处理加载更多时的广告位控制
    private int maxSize = 5;    // mAdPoolShow 大小
    private int mRetryTimes = 2; // 失败后重试的次数

    private String mPosid;    // 该位置id的广告

    private Ad360Generator(String posid) {
        this.mPosid = posid;
    }

    /**
     * Returns true only when the position id is non-empty and the SDK gave back a loader; it
     * creates the loader but does not start a load.
     */
    private boolean init360(final Activity activity){
        LogUtil.i(tag, "mPosid = "+mPosid);
        if(!TextUtils.isEmpty(mPosid)){
            // ================ 360 广告 =================
            // 初始化360 sdk
            AKAD.initSdk(activity, false, false);//初始化sdk
            // 根据需要创建广告加载器
            mvNativeLoader = AKAD.getNativeAdLoader(activity, mPosid, new NativeAdLoaderListener() {
                @Override
                public void onAdLoadSuccess(ArrayList<NativeAd> arrayList) {
                    LogUtil.i(tag, "onAdLoadSuccess size = " + arrayList.size());
                    // A success resets the retry budget, so each later run of failures again gets
                    // two retries.
                    mRetryTimes = 2;
                    // Caps mAdPoolGet at maxSize: with 3 pooled ads and 4 returned, 3 + 4 > 5, so
                    // only the first 2 are added and the rest are dropped.
                    if (mAdPoolGet.size() + arrayList.size() > maxSize) {
                        int size = maxSize - mAdPoolGet.size();
                        for (int i=0;i<size;i++){
                            mAdPoolGet.add(new Ad360Native(arrayList.get(i)));
                        }
                    } else {
                        for (NativeAd native360 : arrayList) {
                            mAdPoolGet.add(new Ad360Native(native360));
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(int i, String s) {
                    LogUtil.i(tag, "onNativeAdLoadFailed mRetryTimes = " + mRetryTimes);
                    // Retries through request360Ad, which calls loadAds again because the loader
                    // exists by then; after two failures in a row, no further load is started.
                    if (mRetryTimes > 0) {
                        mRetryTimes--;
                        request360Ad(activity);
                    }
                }
            });
            LogUtil.i(tag, "mvNativeLoader == " + mvNativeLoader);

            if (mvNativeLoader != null) {
                return true;
            }
        }
        return false;
    }

    public void init(Activity activity, boolean reqeustAd){
        init360(activity);
        if (mvNativeLoader != null && reqeustAd) {
            request360Ad(activity);
        }
    }

    public void init(Activity activity){
        init(activity, true);
    }

    // 请求广告
    public void request360Ad(final Activity activity) {
        // With no loader, this only retries initialization, so the caller has to request again to
        // actually load ads.
        if (mvNativeLoader == null) {
            init360(activity);
        }else{
            LogUtil.i(tag, "request360Ad mPosid = "+mPosid);
            mvNativeLoader.loadAds();
        }
    }

    /**
     * 请求广告
     */
    private void requestAd() {
        if(mvNativeLoader != null){
            LogUtil.i(tag, "request ad mPosid = "+mPosid);
            mvNativeLoader.loadAds();
        }
    }

    /**
     * 获取广告，（适用在还没显示广告的地方，如加载更多）
     */
    public Ad360Native getAd(boolean add2ShowPool){
        // 如果有已经尚未展示的广告，则先展示
        if(mAdPoolShow != null && !mAdPoolShow.isEmpty() && add2ShowPool){
            LogUtil.i(tag, "mAdPoolShow = "+mAdPoolShow+", mAdPoolShow.size = "+mAdPoolShow.size());
            // Ads already in mAdPoolShow but not handed out since the last reset are returned
            // first, so a refreshed list reuses its existing slots.
            for (Ad360Native adNative : mAdPoolShow) {
                if(!adNative.mIsGet){
                    adNative.mIsGet = true; // 广告被获取使用，避免下次相同的广告再次展示出来
                    LogUtil.i(tag, "ad360Native from mAdPoolShow get, index = " + mAdPoolShow.indexOf(adNative));
                    return adNative;
                }
            }
        }

        Ad360Native ad360Native = null;
        // When the show pool holds maxSize ads, no new slot is added; the oldest ad is moved to
        // the end and returned again, for example with 5 slots the ad at index 0 becomes index 4.
        if(mAdPoolShow != null && mAdPoolShow.size() == maxSize && add2ShowPool){   // mAdPoolShow上限满了，则不再增加广告位，循序把第一个广告位的广告顶掉，把这个广位排到最后
            LogUtil.i(tag, "ad360Native from mAdPoolShow max");
            ad360Native = mAdPoolShow.get(0);   // 获取改广告展示
            mAdPoolShow.remove(ad360Native);
            mAdPoolShow.add(ad360Native);
        }else if(mAdPoolGet != null && !mAdPoolGet.isEmpty()){    // 如果没有最大限制，则优先使用下来的广告
            // Without add2ShowPool, the ad leaves mAdPoolGet but is not tracked in mAdPoolShow, so
            // the show pool can never serve it again.
            ad360Native = mAdPoolGet.get(0);
            ad360Native.mIsGet = true;
            mAdPoolGet.remove(ad360Native);
            if(add2ShowPool){
                mAdPoolShow.add(ad360Native);
            }
            LogUtil.i(tag, "get ad mAdPoolGet, mAdPoolGet size = "+mAdPoolGet.size()+"mAdPoolShow size = "+mAdPoolShow.size());

            // mAdPoolGet为空，则再次去请求广告
            if(mAdPoolGet.isEmpty()){
                requestAd();
            }
        } else {  // 都被展示了，则请求广告
            LogUtil.i(tag, "get ad null， request ad");
            // The caller gets null here; the ads from this load arrive later through the listener.
            requestAd();
        }

        return ad360Native;
    }

    /**
     * 重置广告显示状态
     */
    public void resetAdPollShowIsGet(){
        LogUtil.i(tag, "resetAdPollShowIsGet");
        // Clears mIsGet on every show-pool ad, so later getAd(true) calls return them again in
        // list order.
        if(mAdPoolShow != null && !mAdPoolShow.isEmpty()){
            for (Ad360Native adNative : mAdPoolShow) {
                adNative.mIsGet = false;
            }
        }
    }

    public void removeShowAdFromPool(Ad360Native adNative){
        LogUtil.i(tag, "removeShowAdFromPool");
        if(mAdPoolShow != null && !mAdPoolShow.isEmpty()){
            int index = mAdPoolShow.indexOf(adNative);
            LogUtil.i(tag, "mAdPoolShow size = " + mAdPoolShow.size() + ", remove index = " + index);
            // indexOf returns -1 for an ad not in the pool, and the range check skips that case.
            if (index < mAdPoolShow.size() && index >= 0 ){
                mAdPoolShow.remove(index);
            }
        }
    }

    public void clear(){
        // Only the loaded pool is emptied; mAdPoolShow keeps its ads.
        if(mAdPoolGet != null){
            mAdPoolGet.clear();
        }
    }
}
