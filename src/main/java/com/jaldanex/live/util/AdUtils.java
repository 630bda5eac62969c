/*
 * Reads ad placement ids from the loaded remote config: each method takes a JSON string by key,
 * parses it to a map and returns its "ttad" entry.
 */
package com.jaldanex.live.util;

import com.quarivik.adkit.basics.utils.JsonUtils;
import com.quarivik.dict.ConfigMapLoader;

import java.util.Map;

public class AdUtils {

    public static String getRewardId() {
        String param = ConfigMapLoader.getInstance().getResponseMap().get("pos_ad_rewardvideo_android");
        Map map = JsonUtils.getKeyMap(param);
        return (String) map.get("ttad");
    }

    public static String getIntersId() {
        String param = ConfigMapLoader.getInstance().getResponseMap().get("pos_ad_interstitial_android");
        Map map = JsonUtils.getKeyMap(param);
        return (String) map.get("ttad");
    }
}
