/*
 * Stand-in for the ad kit's ad manager: hands out the native, splash, video and config wrappers,
 * none of which has an ad to give.
 */
package com.quarivik.adkit.polymers.polymer;

public class ADManager {
    private static final ADManager sManager = new ADManager();

    private final NativeWrapper nativeWrapper = new NativeWrapper();
    private final SplashWrapper splashWrapper = new SplashWrapper();
    private final VideoWrapper videoWrapper = new VideoWrapper();
    private final ConfigWrapper configWrapper = new ConfigWrapper();

    public static ADManager get() {
        return sManager;
    }

    public NativeWrapper getNativeWrapper() {
        return nativeWrapper;
    }

    public SplashWrapper getSplashWrapper() {
        return splashWrapper;
    }

    public VideoWrapper getVideoWrapper() {
        return videoWrapper;
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }
}
