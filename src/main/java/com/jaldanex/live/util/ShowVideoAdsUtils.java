/*
 * Decides whether to show interstitial and reward video ads from remote config values and counters
 * kept in shared preferences. Each method both answers and updates its stored state, so every call
 * counts.
 */
package com.jaldanex.live.util;

import com.quarivik.dict.ConfigMapLoader;
import com.quarivik.dict.SharedPrefUtils;

public class ShowVideoAdsUtils {
    private static final String ShowVideoKey = "ShowVideoAdsUtilsKey";
    private static final String OncreateVideoKey = "OncreateVideoKey";

    public static boolean isShowInterVideo() {
        String duration = ConfigMapLoader.getInstance().getResponseMap().
                get("pos_ad_interstitial_duration_android");
        long lastTime = SharedPrefUtils.get(ShowVideoKey, 0L);
        long cur = System.currentTimeMillis();
        // The first call stores the current time and shows at once.
        if (lastTime == 0) {
            SharedPrefUtils.put(ShowVideoKey, cur);
            return true;
        }
        // The duration is in seconds: with "60" and a last show 90 s ago, 90000 > 60000, so it
        // shows and restamps. A missing duration never shows after the first call.
        if(duration != null && cur - lastTime > Integer.parseInt(duration)*1000L) {
            SharedPrefUtils.put(ShowVideoKey, cur);
            return true;
        }
        return false;
    }

    public static boolean isShowRewardVideo() {
        String cfgCount = ConfigMapLoader.getInstance().getResponseMap().get("ad_detailrewardvideo_count");
        if (cfgCount == null) {
            return false;
        }

        int showNum = Integer.parseInt(cfgCount);
        // -1 means never counted. With a count of 2, successive calls give true, false, false,
        // true, so after the first call there is one show every three calls.
        int cfgNum = SharedPrefUtils.get(OncreateVideoKey, -1);
        if (cfgNum == -1) {
            SharedPrefUtils.put(OncreateVideoKey, 0);
            return true;
        } else {
            if (cfgNum < showNum) {
                SharedPrefUtils.put(OncreateVideoKey, cfgNum + 1);
                return false;
            } else {
                SharedPrefUtils.put(OncreateVideoKey, 0);
                return true;
            }
        }
    }

    public static boolean isForceRewardDialog(){
        String forceStr = ConfigMapLoader.getInstance().getResponseMap().get("pos_ad_rewardvideo_force_android");
        if(forceStr != null){
            try{
                // True only for "true" in any letter case; any other string gives false.
                return Boolean.valueOf(forceStr);
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

}
