/*
 * Holds one process-wide set of ad display settings: a debug flag plus banner and native widths
 * and heights. Builder gathers the values and build() packs them into a Configuration. initialize
 * copies that Configuration into the single instance exactly once, and getADTool returns the
 * instance, creating a debug default if none exists. The Huawei channel flag is static and is set
 * directly by Builder.setChannel when that method is called.
 */
package com.quarivik.adkit.polymers.polymer;

import com.quarivik.adkit.basics.utils.LogUtils;
import com.quarivik.dict.ConfigMapLoader;

public class ADTool {
    /**
     * Volatile, so the instance published after init completes is visible to other threads on the
     * unlocked fast path.
     */
    private static volatile ADTool sADTool;
    private boolean isDebugMode;
    private int ttadBannerWidth = 0;
    private int ttadNativeWidth = 0;
    private int ttadUpNativeWidth = 0;
    private int ttadUpNativeHeight = 0;
    /**
     * Only Builder.setChannel changes this, so it stays true unless a channel is set.
     */
    private static boolean isHuawei = true;

    private ADTool() {
    }

    public static void initKvConfig() {
        ConfigMapLoader.getInstance().getData();
    }
    /**
     * Only the first call that finds no instance applies its configuration. Later calls return
     * without reading theirs.
     */
    public static void initialize(Configuration configuration) {
        if (sADTool == null) {
            synchronized (ADTool.class) {
                if (sADTool == null) {
                    ADTool tool = new ADTool();
                    // init runs before the assignment, so no thread sees a half-configured
                    // instance through the volatile field.
                    tool.init(configuration);
                    sADTool = tool;
                }
            }
        }
    }

    public static ADTool getADTool() {
        if (sADTool == null) {
            // Default when no setup ran: debug mode on, which also opens LogUtils debug logging,
            // with every size left at 0.
            initialize(new Builder().setDebugMode(true).build());
        }
        return sADTool;
    }

    public static boolean isHuaweiChannel() {
        return isHuawei;
    }

    public int getTtadBannerWidth(){
        return ttadBannerWidth;
    }

    public int getTtadNativeWidth(){
        return ttadNativeWidth;
    }

    public int getTtadUpNativeWidth(){
        return ttadUpNativeWidth;
    }

    public int getTtadUpNativeHeight(){
        return ttadUpNativeHeight;
    }

    /**
     * The only setting that can change after initialization, and it affects every caller sharing
     * the instance.
     */
    public void setTtadUpNativeHeight(int height) {
        this.ttadUpNativeHeight = height;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public ADManager getManager() {
        return ADManager.get();
    }

    private void init(Configuration configuration) {
        isDebugMode = configuration.isDebugMode;
        ttadBannerWidth = configuration.ttadBannerWidth;
        ttadNativeWidth = configuration.ttadNativeWidth;
        ttadUpNativeWidth = configuration.ttadUpNativeWidth;
        ttadUpNativeHeight = configuration.ttadUpNativeHeight;
        // This only ever turns debug logging on, never off.
        if (isDebugMode) {
            LogUtils.openDebug();
        }
    }

    private static class Configuration {
        private boolean isDebugMode;
        private int ttadBannerWidth;
        private int ttadNativeWidth;
        private int ttadUpNativeWidth;
        private int ttadUpNativeHeight;
        private String channel;
    }

    public static class Builder {
        private boolean isDebugMode;
        private int ttadBannerWidth = 0;
        private int ttadNativeWidth = 0;
        private int ttadUpNativeWidth = 0;
        private int ttadUpNativeHeight = 0;
        private String channel;

        public Builder setDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        /**
         * Accepts its argument and discards it; no builder field changes.
         */
        public Builder setLoadOtherWhenVideoDisable(boolean loadOtherWhenVideoDisable) {
            return this;
        }

        /**
         * Accepts its argument and discards it; no builder field changes.
         */
        public Builder setStrategy(int strategy) {
            return this;
        }

        public Builder setTtadBannerWidth(int width) {
            this.ttadBannerWidth = width;
            return this;
        }

        public Builder setTtadNativeWidth(int width) {
            this.ttadNativeWidth = width;
            return this;
        }

        public Builder setTtadUpNativeWidth(int width) {
            this.ttadUpNativeWidth = width;
            return this;
        }

        public Builder setTtadUpNativeHeight(int height) {
            this.ttadUpNativeHeight = height;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            // Sets the static flag immediately, even if build or initialize never uses this
            // builder. The match ignores case, and a null channel gives false.
            ADTool.isHuawei = "huawei".equalsIgnoreCase(channel);
            return this;
        }

        /**
         * The channel value is not copied into the Configuration; its only effect is the static
         * flag set in setChannel.
         */
        public Configuration build() {
            Configuration configuration = new Configuration();
            configuration.isDebugMode = isDebugMode;
            configuration.ttadBannerWidth = ttadBannerWidth;
            configuration.ttadNativeWidth = ttadNativeWidth;
            configuration.ttadUpNativeWidth = ttadUpNativeWidth;
            configuration.ttadUpNativeHeight = ttadUpNativeHeight;
            return configuration;
        }
    }
}
