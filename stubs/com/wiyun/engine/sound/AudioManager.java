/*
 * Stand-in for WiEngine's AudioManager, which plays the scene's sounds natively. No sound is
 * played here; the mute state is kept.
 */
package com.wiyun.engine.sound;

public class AudioManager {
    private static boolean sMute;

    public static void setMute(boolean mute) {
        sMute = mute;
    }

    public static void pauseBackgroundMusic() {
    }

    public static void resumeBackgroundMusic() {
    }
}
