/*
 * Reads and writes the video wallpaper's two sound switches, preview voice and wallpaper voice,
 * both off by default. Each call opens the same MMKV store in multi-process mode, and
 * setLwpStarted hands off to PrefsUtil.
 */
package com.jaldanex.live.util;

import android.content.Context;

import com.telrara.livewallpaper.utils.PrefsUtil;
import com.tencent.mmkv.MMKV;

/**
 * Settings of the video live wallpaper. Kept in a multi-process store, like PrefsUtil, so that the
 * wallpaper service reads what the screens wrote.
 */
public class LwPrefUtil {

    private static final String PREF_NAME = "lw_video_pref";
    private static final String PREF_PREVIEW_VOICE = "preview_voice";
    private static final String PREF_LWP_VOICE_OPENED = "lwp_voice_opened";

    /**
     * 详情页预览视频是否有声音
     */
    public static boolean getPreviewVoice(Context context) {
        // Opening by the same id on each call reaches the same store, so a value written here is
        // the one the wallpaper engine reads.
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_PREVIEW_VOICE, false);
    }

    public static void setPreviewVoice(Context context, boolean open) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_PREVIEW_VOICE, open);
    }

    /**
     * 视频壁纸是否有声音
     */
    public static boolean isLwpVoiceOpened(Context context) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        // Read only when the engine starts a player; a player already running changes volume
        // through the voice broadcasts.
        return mmkv.decodeBool(PREF_LWP_VOICE_OPENED, false);
    }

    public static void setLwpVoiceOpened(Context context, boolean open) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_LWP_VOICE_OPENED, open);
    }

    public static void setLwpStarted(Context context, boolean started) {
        PrefsUtil.setLwpStarted(context, started);
    }
}
