/*
 * Stand-in for WiEngine's AudioManager, which plays the scene's sounds natively. No sound is
 * played here.
 */
package com.wiyun.engine.sound;

public class AudioManager {
    public static void setMute(boolean mute) {
    }

    public static void pauseBackgroundMusic() {
    }

    public static void resumeBackgroundMusic() {
    }
}
