/*
 * A TextureView for list video playback, with one MediaPlayer shared by every instance through a
 * static field; resetPlayer releases it and clears the field, and does nothing when none exists.
 */
package com.telrara.livewallpaper.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 列表里的视频播放：全局只有一个播放器，离开列表或页面时 resetPlayer 停掉它
 */
public class VideoPlayerView extends TextureView {

    private static MediaPlayer sMediaPlayer;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void resetPlayer() {
        if (sMediaPlayer != null) {
            sMediaPlayer.reset();
            sMediaPlayer.release();
            // Clearing the field makes a second resetPlayer a no-op.
            sMediaPlayer = null;
        }
    }
}
