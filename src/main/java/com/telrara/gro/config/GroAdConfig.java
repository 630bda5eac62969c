/*
 * Answers whether an ad slot is on by reading hasAd from the ad tool's config wrapper.
 */
package com.telrara.gro.config;

import com.telrara.gro.ADStyle;
import com.quarivik.adkit.polymers.polymer.ADTool;

/**
 * 广告位开关：跟随广告工具的在线配置
 */
public class GroAdConfig {

    public boolean checkHasAd(@ADStyle int adStyle) {
        return ADTool.getADTool().getManager().getConfigWrapper().hasAd();
    }
}
