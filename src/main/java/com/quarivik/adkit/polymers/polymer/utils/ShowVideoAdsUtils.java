/*
 * Decides, from remote ad config values and state stored in ArkKv, whether a user who is not a VIP
 * and has ads enabled should see a reward video or an interstitial. The reward check keeps a call
 * counter, and the interstitial check keeps a last-shown timestamp. These checks write that state
 * as they decide, so each call can change what later calls return. The other two methods just read
 * the force flag and the dialog text from the same config.
 */
package com.quarivik.adkit.polymers.polymer.utils;

import com.quarivik.adkit.polymers.polymer.ADTool;
import com.quarivik.dict.ArkKv;

public class ShowVideoAdsUtils {

    private static final String RewardVideoText = "pos_ad_rewardvideo_text_android";
    private static final String InterstitialDuration = "pos_ad_interstitial_duration_android";
    private static final String ShowVideoKey = "ShowVideoAdsUtilsKey";
    private static final String OncreateVideoKey = "OncreateVideoKey";
    private static final String DetailrewardvideoCount = "pos_ad_rewardvideo_count_android";
    private static final String ForcerewardvideoCount = "pos_ad_rewardvideo_force_android";

    public static boolean isShowRewardVideo(final boolean isVip) {
        if (isVip)
            return false;

        if (!hadAd())
            return false;

        String rewardvideoextra = ADTool.getADTool().getManager().getConfigWrapper().getConfig().get(DetailrewardvideoCount);
        if (rewardvideoextra == null)
            return false;

        int rewardvideoextranumber = Integer.parseInt(rewardvideoextra);
        // Counts the checks since the last show. The value -1 means nothing is stored yet, so the
        // very first check shows the video and starts the count at 0.
        int srcNum = ArkKv.getInt(OncreateVideoKey, -1);
        if (srcNum == -1) {
            ArkKv.saveInt(OncreateVideoKey, 0);
            return true;
        } else if (srcNum < rewardvideoextranumber) {
            ArkKv.saveInt(OncreateVideoKey, srcNum + 1);
            return false;
        }
        ArkKv.saveInt(OncreateVideoKey, 0);
        return true;
    }

    private static boolean hadAd() {
        return ADTool.getADTool().getManager().getConfigWrapper().hasAd();
    }

    public static boolean isShowInterVideo(final boolean isVip) {
        if (isVip)
            return false;
        if (!hadAd())
            return false;
        String timer = ADTool.getADTool().getManager().getConfigWrapper().getConfig().get(InterstitialDuration);
        // A stored value of zero means no timestamp exists yet, so the first check shows the ad
        // and records the current time.
        long lastShown = ArkKv.getLong(ShowVideoKey, 0);
        long currentTimer = System.currentTimeMillis();
        if (lastShown == 0) {
            ArkKv.saveLong(ShowVideoKey, currentTimer);
            return true;
        } else if (timer != null) {
            long elapsed = currentTimer - lastShown;
            // The config holds seconds. A value of 30 becomes 30000 ms, and the gap since the last
            // show must be strictly greater than that.
            long interval = Integer.parseInt(timer) * 1000L;
            if (elapsed > interval) {
                ArkKv.saveLong(ShowVideoKey, currentTimer);
                return true;
            }
        }
        return false;
    }

    public static boolean isForceRewardDialog() {
        // parseBoolean yields false for null and for any value other than "true" in any letter
        // case.
        return Boolean.parseBoolean(ADTool.getADTool().getManager().getConfigWrapper().getConfig().get(ForcerewardvideoCount));
    }

    public static String getRewardVideoDialogText() {
        return ADTool.getADTool().getManager().getConfigWrapper().getConfig().get(RewardVideoText);
    }
}
