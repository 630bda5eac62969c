/*
 * Fills the shared ad queue with GDT native ads. init builds one NativeAD bound to the app key and
 * native key and routes its load and error callbacks into the base class's onAdReceived and
 * onAdFailed, then asks for a first batch. loadAd and getNativeAd both build that object lazily
 * when it is missing, so callers need not call init first.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.listener.OnNativeListener;
import com.ixdetro.ad.third.util.LogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class AdGdtGenerator extends AbsGenerator<NativeADDataRef>
        implements OnNativeListener<NativeADDataRef> {

    private static final String tag = "logger_ad_native_gdt";
    private NativeAD mNativeAd;

    public AdGdtGenerator(@Nullable Context ctx,
                          IxdetroOnlineConfig.PosType pos,
                          @Nullable String nativeKey) {
        super(ctx, pos, nativeKey);
    }
    @NonNull
    @Override
    public String getPlatform() {
        return "gdt";
    }

    @Override
    public int defaultCount() {
        // Batch size that reLoadAd passes to loadAd.
        return 3;
    }

    @Override
    public void init() {
        final Context ctx = getCtx();
        final String appKey = getAppKey();
        final String nativeKey = getNativeKey();
        // Without a live Context or either key, no NativeAD is built and nothing is requested.
        // mNativeAd stays null, so the next loadAd or getNativeAd tries init again.
        if (ctx == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(nativeKey))
            return;
        LogUtil.i(tag, "初始化广告,"+getPosition()+",appKey:"+appKey+",nativeKey:"+nativeKey);
        try {
            mNativeAd = new NativeAD(ctx, appKey, nativeKey, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    AdGdtGenerator.this.onAdReceived(list);
                }
                @Override
                public void onNoAD(AdError adError) {
                    AdGdtGenerator.this.onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                }
                // Status changes are ignored. Both onNoAD and the per-ad onADError count as a
                // failed load and double the shared retry delay.
                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }
                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    AdGdtGenerator.this.onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                }
            });
        }catch (Exception e){
            LogUtil.e(tag, "初始化广告错误 platform:"+getPlatform()+"error:"+e.getMessage());
        }

        // Requests the first batch. reLoadAd skips it if the queue already holds ads or the delay
        // since the last load has not passed. This also runs when the constructor above threw.
        reLoadAd();
    }



    @Override
    public void loadAd(int num) {
        if(mNativeAd==null){
            // With no SDK object the call only builds it, and num is dropped.
            init();
            return;
        }
        if (num <= 0) {
            return;
        }

        LogUtil.i(tag, "开始请求广告,"+getPosition());
        try {
            mNativeAd.loadAD(num);
        }catch (Exception e){
            LogUtil.e(tag, "拉取广告出错,error:"+e.getMessage(), ","+getPosition());
        }
    }

    @Override
    @Nullable
    public NativeADDataRef getNativeAd(){
        // Builds the SDK object before polling. On this first pass the queue is still empty, so
        // null comes back and ads arrive later through onADLoaded.
        if(mNativeAd==null){
            init();
        }
        return super.getNativeAd();
    }
}
