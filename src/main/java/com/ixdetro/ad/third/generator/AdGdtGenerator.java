/*
 * Loads native express ads through the NativeExpressAD SDK and keeps up to sAdLength of the
 * returned views for reuse. initGdt builds the loader with a size derived from the screen width
 * and asks for sAdLength views. Each onADLoaded result is merged into mNativeAds by the listener,
 * which fills free slots first and then overwrites slots from the current read position. getAd
 * hands the views out round-robin without removing them. Exposure and click events are reported to
 * UmengAnaUtil with the context given to init, and requestAd builds the loader on first use and
 * otherwise only asks for more views.
 */
package com.ixdetro.ad.third.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.third.util.LogUtil;
import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.ixdetro.ad.util.DeviceUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdGdtGenerator {

    private static final String tag = AdGdtGenerator.class.getSimpleName();

    public static AdGdtGenerator getInstance(String appkey, String posid) {
        return new AdGdtGenerator(appkey, posid);
    }

    private String mAppkey;
    private String mPosid;
    /**
     * Null until initGdt runs; requestAd uses it to tell whether init still has to happen.
     */
    private NativeExpressAD nativeExpressAD;

    private AdGdtGenerator(String appkey, String posid) {
        this.mAppkey = appkey;
        this.mPosid = posid;
    }

    /**
     * Never grows past sAdLength, because mergeGdtAds appends only up to the free room. clear()
     * empties it.
     */
    private List<NativeExpressADView> mNativeAds = new ArrayList<>();

    private static final int sAdLength = 3;
    /**
     * Advanced by every getAd and also read by mergeGdtAds, so new views overwrite the slots that
     * getAd will reach next.
     */
    private int mAdIndex = 0;

    private void initGdt(final Context context) {
        LogUtil.i(tag, "appkey = " + mAppkey + " posid = " + mPosid);
        // Empty keys fall back to fixed defaults, so the check below always passes and a loader is
        // built on every call.
        if(TextUtils.isEmpty(mAppkey)) {
            mAppkey = "YOUR_GDT_APP_ID";
        }
        if(TextUtils.isEmpty(mPosid)) {
            mPosid = "YOUR_GDT_POS_ID";
        }
        if(!TextUtils.isEmpty(mAppkey) && !TextUtils.isEmpty(mPosid)) {
            int viewWidth  = DeviceUtil.getDisplayW(context);
            // Width is converted to dip; the padding is converted the same way before it is
            // subtracted, and the rest is split into three columns. For example, 360 dip with a
            // padding of 5 gives a width of (360 - 5) / 3 = 118 and a height of 118 * 524 / 340 =
            // 181, plus 10, so 191.
            viewWidth = DeviceUtil.px2dip(context, viewWidth);
            LogUtil.i(tag, "viewWidth == " + viewWidth);
            int parentPadding = DeviceUtil.px2dip(context, 14f);
            viewWidth = (int)((viewWidth-parentPadding)/3.0);
            int linePadding = 10;
            int viewHeight  = (int)(viewWidth*524f/340f);
            viewHeight = viewHeight + linePadding;
            ADSize adSize = new ADSize(viewWidth, viewHeight);
            // The listener captures context, so exposure and click reports use the context passed
            // to the init call that built this loader.
            nativeExpressAD = new NativeExpressAD(context, adSize , mAppkey, mPosid, new NativeExpressAD.NativeExpressADListener() {

                // Keeps the pool at no more than sAdLength views. Free slots are filled first and
                // the remainder overwrite the slots from mAdIndex % sAdLength on.
                private void mergeGdtAds(List<NativeExpressADView> gdtAdList) {
                    // Free room left in the pool. It stays within 0..sAdLength because the pool
                    // never holds more than that.
                    int end = sAdLength-mNativeAds.size();
                    LogUtil.i(tag, "end = " + end);
                    if(end >= 0) {
                        if(end >= gdtAdList.size()) {
                            mNativeAds.addAll(gdtAdList);
                            LogUtil.i(tag, "add all size = " + mNativeAds.size());
                        } else {
                            List<NativeExpressADView> subList = gdtAdList.subList(0, end);
                            mNativeAds.addAll(subList);
                            LogUtil.i(tag, "subList size = " + subList.size());
                            List<NativeExpressADView> restList = gdtAdList.subList(end, gdtAdList.size());
                            LogUtil.i(tag, "restList size = " + restList.size());
                            int restIndex = 0;
                            // For example, with 1 view pooled, 3 loaded and mAdIndex 4, two views
                            // are appended to fill the pool to 3, and the last goes to slot 4 % 3
                            // = 1. The bound on i allows at most one replacement per slot, so
                            // leftovers beyond the pool size are dropped.
                            for(int i = 0; i < mNativeAds.size() && restIndex < restList.size(); i++, restIndex++) {
                                int index = (mAdIndex + i) % sAdLength;
                                if(index < mNativeAds.size()) {
                                    NativeExpressADView byReplaced = mNativeAds.set(index, restList.get(restIndex));
                                    LogUtil.i(tag, "byReplace = " + byReplaced);
                                    LogUtil.i(tag, "set index = " + index + " restIndex = " + restIndex);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // A failed load adds no views, and the pool keeps what it had.
                    LogUtil.i(tag, "onNoAD adError = " + adError);
                    if(adError != null) {
                        LogUtil.i(tag, "onNoAD adError msg = " + adError.getErrorMsg() +
                                " code = " + adError.getErrorCode());
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    LogUtil.i(tag, "list = " + list);
                    if(list != null && !list.isEmpty()) {
                        mergeGdtAds(list);
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    LogUtil.i(tag, "onRenderFail nativeExpressADView = " + nativeExpressADView);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    LogUtil.i(tag, "onRenderSuccess nativeExpressADView = " + nativeExpressADView);
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    UmengAnaUtil.anaAdGdt(context, "express-exposure");
                    LogUtil.i(tag, "onADExposure nativeExpressADView = " + nativeExpressADView);
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    UmengAnaUtil.anaAdGdt(context, "express-click");
                    LogUtil.i(tag, "onADClicked nativeExpressADView = " + nativeExpressADView);
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    LogUtil.i(tag, "onADClosed nativeExpressADView = " + nativeExpressADView);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    LogUtil.i(tag, "onADLeftApplication nativeExpressADView = " + nativeExpressADView);
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    LogUtil.i(tag, "onADOpenOverlay nativeExpressADView = " + nativeExpressADView);
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    LogUtil.i(tag, "onADCloseOverlay nativeExpressADView = " + nativeExpressADView);
                }
            });
            // This first load asks for sAdLength views. init then calls requestAd, which asks this
            // loader for another sAdLength.
            nativeExpressAD.loadAD(sAdLength);
            LogUtil.i(tag, "native express ad start load ad");
        }
    }

    /**
     * Lets a caller tell whether a view it holds is still pooled, since merges can overwrite
     * slots. An empty pool gives false.
     */
    public boolean containsAdObj(NativeExpressADView nativeExpressADView) {
        boolean contains = false;
        if(mNativeAds != null && !mNativeAds.isEmpty()) {
            contains = mNativeAds.contains(nativeExpressADView);
        }
        return contains;
    }

    public void init(Context context) {
        initGdt(context);
        // The null check keeps init and requestAd from calling each other repeatedly when no
        // loader exists.
        if(nativeExpressAD != null) {
            requestAd(context, sAdLength);
        }
    }

    public void requestAd(Context context, int length) {
        LogUtil.i(tag, "requestAd count = " + length + " nativeExpressAD = " + nativeExpressAD);
        // A zero or negative count does nothing, not even the lazy init.
        if(length > 0) {
            if(nativeExpressAD == null) {
                init(context);
            } else {
                nativeExpressAD.loadAD(length);
            }
        }
    }

    public NativeExpressADView getAd() {
        NativeExpressADView adObj = null;
        LogUtil.i(tag, "getAd mNativeAds = " + mNativeAds);
        if(mNativeAds != null && !mNativeAds.isEmpty()) {
            // For example, a pool of 2 with mAdIndex 2 gives index 2, which falls back to 0. The
            // index still advances, so the next call reads 3 % 3 = 0 again.
            int index = mAdIndex % sAdLength;
            LogUtil.i(tag, "mergeGdtAds get gdt ad index = " + index);
            if(index >= mNativeAds.size()) {
                index = 0;
            }
            mAdIndex++;
            // The view stays in the pool and can be returned again on later calls.
            adObj = mNativeAds.get(index);
        }
        return adObj;
    }

    public void clear() {
        if(mNativeAds != null) {
            mNativeAds.clear();
        }
    }

    /**
     * True once any view is pooled; it says nothing about whether a view was already shown.
     */
    public boolean hasAd() {
        boolean hasAd = false;
        if(mNativeAds != null && !mNativeAds.isEmpty()) {
            hasAd = true;
        }
        return hasAd;
    }

}
