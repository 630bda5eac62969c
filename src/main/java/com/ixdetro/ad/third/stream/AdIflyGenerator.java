/*
 * Fills the shared ad queue through an IFLYNativeAd created in init, asking for one ad per
 * request. Its init needs only a Context and the native key. The loaded lists and failures go to
 * the base class's onAdReceived and onAdFailed. loadAd and getNativeAd build the SDK object lazily
 * when it is missing.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.listener.OnNativeListener;
import com.ixdetro.ad.third.util.LogUtil;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;

import java.util.List;

public class AdIflyGenerator extends AbsGenerator<NativeADDataRef>
        implements OnNativeListener<NativeADDataRef> {

    private static final String tag = "logger_ad_native_ifly";
    private IFLYNativeAd mNativeAd;

    public AdIflyGenerator(@Nullable Context ctx,
                           IxdetroOnlineConfig.PosType pos,
                           @Nullable String nativeKey) {
        super(ctx, pos, nativeKey);
    }
    @NonNull
    @Override
    public String getPlatform() {
        return "ifly";
    }

    @Override
    public int defaultCount() {
        // One ad per request, passed to loadAd by reLoadAd each time the queue runs empty.
        return 1;
    }

    @Override
    public void init() {
        final Context ctx = getCtx();
        final String appKey = getAppKey();
        final String nativeKey = getNativeKey();
        // The app key is only logged and never given to the SDK. An empty native key or a
        // collected Context leaves mNativeAd null, so a later call retries init.
        if (ctx == null || TextUtils.isEmpty(nativeKey))
            return;
        LogUtil.i(tag, "初始化广告,"+getPosition()+",appKey:"+appKey+",nativeKey:"+nativeKey);
        try {
            mNativeAd = new IFLYNativeAd(ctx, nativeKey, new IFLYNativeListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    AdIflyGenerator.this.onAdReceived(list);
                }

                // Confirm and cancel events do not touch the cache or the retry delay.
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onAdFailed(AdError adError) {
                    AdIflyGenerator.this.onAdFailed(adError.getErrorCode(), adError.getErrorDescription());
                }
            });
        }catch (Exception e){
            LogUtil.e(tag, "初始化广告错误 platform:"+ getPlatform()+"error:"+e.getMessage());
        }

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
            mNativeAd.loadAd(num);
        }catch (Exception e){
            LogUtil.e(tag, "拉取广告出错,error:"+e.getMessage(), ","+getPosition());
        }
    }

    @Override
    @Nullable
    public NativeADDataRef getNativeAd(){
        // Builds the SDK object before polling; on that first pass the queue is empty and null is
        // returned.
        if(mNativeAd==null){
            init();
        }
        return super.getNativeAd();
    }

}
