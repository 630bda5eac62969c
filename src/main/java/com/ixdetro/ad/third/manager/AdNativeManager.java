/*
 * Routes ad work for two fixed placements, each a lazily created instance holding its own
 * generators. init starts the home-rect generators using position ids looked up in the online
 * config and prepares the news generator. The static news calls then pass straight through to that
 * generator, and they return null or do nothing when it is absent. initAdGlobalConfig is separate
 * and only starts loading the saved key-value map.
 */
package com.ixdetro.ad.third.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.bean.AdNewsBean;
import com.ixdetro.ad.third.stream.AdIxdetroGenerator;
import com.ixdetro.ad.third.stream.AdAnzhiGenerator;
import com.ixdetro.ad.third.stream.AdNewsGenerator;

import java.util.HashMap;

/**
 * One instance per placement: HomeRect drives the ixdetro and anzhi generators, and News drives the
 * news generator.
 */
public class AdNativeManager {

    /**
     * Selects which online-config id map getPosId reads.
     */
    private IxdetroOnlineConfig.PosType mType;
    private AdIxdetroGenerator mGeneorIxdetro;
    private AdAnzhiGenerator mGeneratorAnzhi;
    private AdNewsGenerator mGeneorNews;

    /**
     * Each holder builds its instance on first access, so the two placements never share generator
     * fields.
     */
    private static class AdNativeHomeRectHolder{
        private static final AdNativeManager INSTANCE =
                new AdNativeManager(IxdetroOnlineConfig.PosType.HomeRect);
    }

    private static class AdNativeNewsHolder{
        private static final AdNativeManager INSTANCE =
                new AdNativeManager(IxdetroOnlineConfig.PosType.News);
    }

    private AdNativeManager(IxdetroOnlineConfig.PosType type){
        mType = type;
    }

    /**
     * Home-rect starts fetching ixdetro and anzhi ads right away. News only creates its generator,
     * and its first fetch happens on the first getNewsAd call.
     */
    public static void init(Context context){
       getInstanceHomeRect().initPrivate(context);
       getInstanceNews().initNewsPrivate();
    }

    public static void initAdGlobalConfig(Context context){
        AdKVManager.init(context);
    }

    /**
     * May return null, for instance before init or while the first news fetch is still pending.
     */
    public static AdNewsBean getNewsAd(Context context){
        if(getInstanceNews() != null){
            return getInstanceNews().getNewsAdPrivate(context);
        }
        return null;
    }

    public static void showNewsAd(AdNewsBean bean){
        if(getInstanceNews() != null){
            getInstanceNews().showNewsAdPrivate(bean);
        }
    }

    public static void clickNewsAd(AdNewsBean bean){
        if(getInstanceNews() != null){
            getInstanceNews().clickNewsAdPrivate(bean);
        }
    }

    private static AdNativeManager getInstanceHomeRect(){
        return AdNativeHomeRectHolder.INSTANCE;
    }

    private static AdNativeManager getInstanceNews(){
        return AdNativeNewsHolder.INSTANCE;
    }

    private void initPrivate(Context context){
        initIxdetro(context);
        initAnzhi(context);
    }

    private void initIxdetro(Context context){
        // The ids come from the online config map for this placement under the "ixdetro" and "anzhi"
        // keys. If a key is missing, that network is skipped.
        String posid = getPosId(mType, "ixdetro");
        if(TextUtils.isEmpty(posid)){
            return;
        }
        // The generator is created only once; calling init again neither replaces it nor fetches
        // again.
        if(mGeneorIxdetro == null){
            mGeneorIxdetro = AdIxdetroGenerator.getInstance(posid);
            mGeneorIxdetro.init(context);
        }
    }

    private void initAnzhi(Context context){
        String posid = getPosId(mType, "anzhi");
        if(TextUtils.isEmpty(posid)){
            return;
        }
        // The first fetch is requested here; it is skipped if the shared anzhi pool already holds
        // unshown ads.
        if(mGeneratorAnzhi == null){
            mGeneratorAnzhi = AdAnzhiGenerator.getInstance(posid);
            mGeneratorAnzhi.requestAdPrivate(context);
        }
    }

    /**
     * Each call replaces the generator, but the news pool is static in AdNewsGenerator, so pooled
     * items survive.
     */
    private void initNewsPrivate(){
        mGeneorNews = AdNewsGenerator.getInstance();
    }

    /**
     * Returns "" when the config map is null or adType is empty, and null when the map lacks the
     * key; callers treat both as no id.
     */
    private String getPosId(IxdetroOnlineConfig.PosType posType,String adType){
        HashMap<String,String> map = IxdetroOnlineConfig.getPosIdMap(posType);
        String posid = "";
        if(map != null && !TextUtils.isEmpty(adType)){
            posid = map.get(adType);
        }
        return posid;
    }

    private AdNewsBean getNewsAdPrivate(Context context){
        if(mGeneorNews != null){
            return mGeneorNews.getAd(context);
        }
        return null;
    }

    private void showNewsAdPrivate(AdNewsBean bean){
        if(mGeneorNews != null){
            mGeneorNews.showAd(bean);
        }
    }

    private void clickNewsAdPrivate(AdNewsBean bean){
        if(mGeneorNews != null){
            mGeneorNews.clickAd(bean);
        }
    }

    /**
     * The generator pools are static, so this empties the ixdetro and anzhi pools for every
     * generator instance, not just this placement's.
     */
    private void clearPrivate(){
        if(mGeneorIxdetro != null){
            mGeneorIxdetro.clear();
        }
        if(mGeneratorAnzhi != null){
            mGeneratorAnzhi.clear();
        }
    }


}
