/*
 * Fills the shared ad queue with ZhaoCai feed ads. init registers the app id with the SDK
 * singleton, builds a ZhaoCaiFeed whose configuration fixes the code id and the batch size, and
 * attaches a listener that forwards loaded lists and failures to the base class. There is no
 * getNativeAd override, so only init or loadAd ever builds the feed.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.listener.OnNativeListener;
import com.ixdetro.ad.third.util.LogUtil;
import com.zhaocai.ad.sdk.AdConfiguration;
import com.zhaocai.ad.sdk.ZhaoCaiFeed;
import com.zhaocai.ad.sdk.ZhaoCaiFeedListener;
import com.zhaocai.ad.sdk.ZhaoCaiNative;
import com.zhaocai.ad.sdk.ZhaoCaiSDK;

import java.util.List;

public class AdWskjGenerator extends AbsGenerator<ZhaoCaiNative>
        implements OnNativeListener<ZhaoCaiNative> {

    private static final String tag = "logger_ad_native_wskj";
    private ZhaoCaiFeed mNativeAd;

    public AdWskjGenerator(@Nullable Context ctx,
                           IxdetroOnlineConfig.PosType pos,
                           @Nullable String nativeKey) {
        super(ctx, pos, nativeKey);
    }
    @NonNull
    @Override
    public String getPlatform() {
        return "wskj";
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
        // A collected Context or an empty key leaves mNativeAd null, so the next loadAd retries
        // init.
        if (ctx == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(nativeKey))
            return;
        LogUtil.i(tag, "初始化广告,"+getPosition()+",appKey:"+appKey+",nativeKey:"+nativeKey);
        try {
            // Passes the application Context, not the generator's Context, to the SDK singleton.
            ZhaoCaiSDK.INSTANCE.setAppId(ctx.getApplicationContext(),appKey);
            // The batch size is taken from defaultCount here, once, so later loadAd calls cannot
            // change it.
            AdConfiguration adConfiguration = new AdConfiguration.Builder()
                    .setAdCount(defaultCount())
                    .setCodeId(nativeKey)
                    .build();
            mNativeAd = new ZhaoCaiFeed(ctx, adConfiguration);
            // The listener is attached before the reLoadAd below, so the first batch has a
            // receiver.
            mNativeAd.addListener(new ZhaoCaiFeedListener() {
                @Override
                public void onFailed(int code, String message) {
                    AdWskjGenerator.this.onAdFailed(code, message);
                }

                @Override
                public void onFeedLoad(List<ZhaoCaiNative> list) {
                    AdWskjGenerator.this.onAdReceived(list);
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
            // With no feed the call only builds it, and num is dropped.
            init();
            return;
        }
        // num only works as a switch: any positive value loads, and loadAd takes no count, so each
        // request asks for the three configured in init.
        if (num <= 0) {
            return;
        }
        LogUtil.i(tag, "开始请求广告,"+getPosition());
        try {
            mNativeAd.loadAd();
        }catch (Exception e){
            LogUtil.e(tag, "拉取广告出错,error:"+e.getMessage(), ","+getPosition());
        }
    }
}
