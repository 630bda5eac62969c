/*
 * Checks that LwVideoLiveWallpaper's engine plays the clip whose path is stored under
 * live_mp4_key, plays it in a loop, follows the voice setting in LwPrefUtil and pauses while
 * hidden. The clip is copied into the files directory and registered with ShadowMediaPlayer so
 * that the shadow player accepts it as a source. The engine lifecycle is driven by hand, onCreate
 * then onSurfaceCreated, and only then is the player read. The player is a private field read by
 * reflection through player().
 */
package com.jaldanex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.ixdetro.util.PrefUtil;
import com.jaldanex.live.util.LwPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LwVideoLiveWallpaperTest {

    @Test
    public void engineLoopsTheRecordedClipWithTheSoundAsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getFilesDir(), "v1.mp4");
        Files.copy(new File("stubs/backend/static/media/blue.mp4").toPath(), clip.toPath());
        // MediaInfo takes a duration and a preparation delay in milliseconds: 2000 ms long,
        // prepared with no delay. Without this entry, the shadow player has no media info for the
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // 详情页记下的视频, 设置页关了声音
        PrefUtil.putString(app, "live_mp4_key", clip.getAbsolutePath());
        LwPrefUtil.setLwpVoiceOpened(app, false);

        WallpaperService.Engine engine = Robolectric.setupService(LwVideoLiveWallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        MediaPlayer player = player(engine);
        assertEquals(DataSource.toDataSource(clip.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // The left volume is 0 because the voice was turned off before the engine started.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // 设置页打开声音
        LwVideoLiveWallpaper.voiceNormal(app);
        // The new volume is checked only after the main looper has been idled, which gives
        // voiceNormal's change time to reach the player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // 桌面看不见时暂停, 回来接着放
        engine.onVisibilityChanged(false);
        // Going invisible pauses the player, and becoming visible again resumes the same instance.
        assertFalse(player.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
    }

    /**
     * getDeclaredField searches only the concrete engine class and not its superclasses. If the
     * field is renamed or moved, a NoSuchFieldException is thrown.
     */
    public static MediaPlayer player(WallpaperService.Engine engine) throws ReflectiveOperationException {
        Field f = engine.getClass().getDeclaredField("mPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(engine);
    }
}
