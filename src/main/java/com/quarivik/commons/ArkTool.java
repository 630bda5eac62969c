package com.quarivik.commons;

import android.content.Context;

import com.quarivik.dict.ConfigMapLoader;

/**
 * 启动时的公共设置：拉取在线配置(用户协议、隐私政策的地址在里面)，以及启动流程 StartManager
 */
public class ArkTool {

    private static final StartManager sStartManager = new StartManager();

    /**
     * channel: 渠道号，在线配置的请求里由 ConfigMapLoader 自己带上
     */
    public static void setDefaultConfig(Context context, String channel) {
        ConfigMapLoader.getInstance().getData();
    }

    public static StartManager getStartManager() {
        return sStartManager;
    }
}
