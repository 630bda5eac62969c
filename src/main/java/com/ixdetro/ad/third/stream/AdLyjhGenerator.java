/*
 * Fills the shared ad queue from the AdViewNativeManager singleton, which init fetches while it
 * writes the keys to preferences under AdInit's key names. Each loadAd passes a fresh listener
 * along with the native key and count, so results are tied to that one request rather than to a
 * listener set once. Both the success and failure callbacks feed the base class's onAdReceived and
 * onAdFailed.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.manager.AdInit;
import com.ixdetro.ad.third.util.LogUtil;
import com.ixdetro.ad.util.PrefUtil;
import com.longyun.juhe_sdk.interfaces.AdViewNativeListener;
import com.longyun.juhe_sdk.manager.AdViewNativeManager;
import com.longyun.juhe_sdk.model.natives.NativeAdModel;

import java.util.ArrayList;

public class AdLyjhGenerator extends AbsGenerator<NativeAdModel> {

    private static final String tag = "logger_ad_native_lyjh";
    private AdViewNativeManager nativeManager;
    /**
     * Holds the same value as the base class's position; init uses it to choose a preference slot.
     */
    private IxdetroOnlineConfig.PosType posType;

    public AdLyjhGenerator(@Nullable Context ctx,
                           IxdetroOnlineConfig.PosType pos,
                           @Nullable String nativeKey) {
        super(ctx, pos, nativeKey);
        posType = pos;
    }
    @NonNull
    @Override
    public String getPlatform() {
        return "lyjh";
    }

    @Override
    public int defaultCount() {
        return 3;
    }

    @Override
    public void init() {
        final Context ctx = getCtx();
        final String appKey = getAppKey();
        final String nativeKey = getNativeKey();
        if (ctx == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(nativeKey))
            return;
        LogUtil.i(tag, "初始化广告,"+getPosition()+",appKey:"+appKey+",nativeKey:"+nativeKey);
        try{
            nativeManager = AdViewNativeManager.getInstance(ctx);
            // Each pass that gets the manager stores the app key. The native key goes to the list
            // or detail slot depending on the position, and any other position stores no native
            // key.
            PrefUtil.putString(ctx, AdInit.sp_key_lyjh_appkey, appKey);
            if(posType == IxdetroOnlineConfig.PosType.ListRaw ){
                PrefUtil.putString(ctx, AdInit.sp_key_lyjh_listkey, nativeKey);
            }else if(posType == IxdetroOnlineConfig.PosType.DetailRaw){
                PrefUtil.putString(ctx, AdInit.sp_key_lyjh_detailkey, nativeKey);
            }
        }catch (Exception e){
            LogUtil.e(tag, "初始化广告错误 platform:"+ getPlatform()+"error:"+e.getMessage());
        }
        reLoadAd();
    }



    @Override
    public void loadAd(int num) {

        Context ctx = getCtx();
        String appKey = getAppKey();
        String nativeKey = getNativeKey();

        // Missing Context or keys, or no manager yet, sends the call to init instead of loading.
        // num is passed on without a range check.
        if (ctx == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(nativeKey)|| nativeManager==null) {
            init();
            return;
        }
        LogUtil.i(tag, "开始请求广告,"+getPosition());
        try {
            nativeManager.requestAd(ctx, nativeKey,num, new AdViewNativeListener() {
                @Override
                public void onAdFailed(String s) {
                    // The SDK gives no numeric code here, so -1 is reported as the failure code.
                    AdLyjhGenerator.this.onAdFailed(-1, s);
                }

                @Override
                public void onAdRecieved(String s, ArrayList arrayList) {
                    // The raw ArrayList reaches onAdReceived as a List<NativeAdModel> without any
                    // element type check.
                    AdLyjhGenerator.this.onAdReceived(arrayList);
                }

                @Override
                public void onAdStatusChanged(String s, int i) {
                    // Status changes are only logged and do not affect the cache.
                    LogUtil.i(tag, "onAdStatusChanged-->"+i);
                }


            });
        }catch (Exception e){
            LogUtil.e(tag, "拉取广告出错,error:"+e.getMessage(), ","+getPosition());
        }
    }

    @Override
    @Nullable
    public NativeAdModel getNativeAd(){
        // Fetches the manager before polling; on that first pass the queue is empty and null is
        // returned.
        if(nativeManager==null){
            init();
        }
        return super.getNativeAd();
    }


}
