/*
 * Plays a looping mp4 as the live wallpaper and lets the app's screens control its sound. The
 * static helpers run in the app: they broadcast mute or unmute intents, open the system picker for
 * this service and check whether it is the current wallpaper. Each VideoEngine listens for those
 * broadcasts and starts a MediaPlayer on its surface from the path stored under "live_mp4_key". It
 * pauses and resumes with visibility, restarts when the stored path has changed, and releases the
 * player when the surface goes away.
 */
package com.jaldanex.live;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ixdetro.util.PrefUtil;
import com.jaldanex.live.util.LwPrefUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;

/**
 * 视频动态壁纸：循环播放详情页保存在 "live_mp4_key" 下的 mp4
 */
public class LwVideoLiveWallpaper extends WallpaperService {

    private static final String tag = "LwVideoLiveWallpaper";

    /**
     * The action is shared by sendAction and each engine's receiver, and KEY_ACTION carries one of
     * the two volume codes.
     */
    public static final String VIDEO_PARAMS_CONTROL_ACTION = "com.jaldanex.live.video_params_control";
    private static final String KEY_ACTION = "action";
    private static final int ACTION_VOICE_SILENCE = 110;
    private static final int ACTION_VOICE_NORMAL = 111;

    /**
     * 详情页在 onActivityResult 里等这个 requestCode
     */
    public static final int REQUEST_CODE_SET = 121;

    public static void voiceSilence(Context context) {
        sendAction(context, ACTION_VOICE_SILENCE);
    }

    public static void voiceNormal(Context context) {
        sendAction(context, ACTION_VOICE_NORMAL);
    }

    private static void sendAction(Context context, int action) {
        Intent intent = new Intent(VIDEO_PARAMS_CONTROL_ACTION);
        // Limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, action);
        context.sendBroadcast(intent);
    }

    /**
     * 打开系统的动态壁纸预览，用户在那里应用本壁纸
     */
    public static void setToWallPaper(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, LwVideoLiveWallpaper.class));
        try {
            // From an Activity the picker's result comes back under REQUEST_CODE_SET. Any other
            // context needs FLAG_ACTIVITY_NEW_TASK to start an activity and gets no result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SET);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前系统壁纸是否就是本视频壁纸
     */
    public static boolean wallpaperIsUsed(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // True only when the current wallpaper is a live one from this package and this exact
        // service class; a static wallpaper gives null info and false.
        return info != null && context.getPackageName().equals(info.getPackageName())
                && LwVideoLiveWallpaper.class.getName().equals(info.getServiceName());
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        private MediaPlayer mPlayer;
        private String mPath;

        /**
         * Codes other than the two volume actions, including the -1 default, are ignored.
         */
        private BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int action = intent.getIntExtra(KEY_ACTION, -1);
                if (action == ACTION_VOICE_NORMAL) {
                    setVolume(true);
                } else if (action == ACTION_VOICE_SILENCE) {
                    setVolume(false);
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Registered for the engine's whole life and unregistered in onDestroy.
            registerReceiver(mReceiver, new IntentFilter(VIDEO_PARAMS_CONTROL_ACTION));
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(mReceiver);
            super.onDestroy();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            play(holder);
        }

        private String storedPath() {
            // When nothing is stored, the default name is not a file, so play() opens it as a
            // bundled asset.
            return PrefUtil.getString(LwVideoLiveWallpaper.this, "live_mp4_key", "dilireba.mp4");
        }

        private void play(SurfaceHolder holder) {
            String path = storedPath();
            // Kept so that onVisibilityChanged can tell when the stored path has changed.
            mPath = path;
            LogUtil.i(tag, "play " + path);
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setSurface(holder.getSurface());
                // An existing file is played from its path; any other value is opened as an asset
                // name.
                if (new File(path).exists()) {
                    mPlayer.setDataSource(path);
                } else {
                    // 没有下载的视频时播放内置的视频
                    AssetFileDescriptor afd = getAssets().openFd(path);
                    mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                mPlayer.setLooping(true);
                // Volume follows the saved setting, and because mPlayer is already assigned,
                // setVolume does not return early.
                setVolume(LwPrefUtil.isLwpVoiceOpened(LwVideoLiveWallpaper.this));
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mPlayer == null) {
                return;
            }
            try {
                // The stored path is compared each time the wallpaper is shown, so a video chosen
                // while it was hidden starts the next time it is seen.
                if (visible && !mPath.equals(storedPath())) {
                    // 详情页换了视频: 播放新记下的
                    mPlayer.release();
                    // play() creates a new player on the current surface and records the new path.
                    play(getSurfaceHolder());
                } else if (visible) {
                    mPlayer.start();
                } else {
                    mPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The null check covers a surface destroyed without a player, and clearing mPlayer
            // turns later visibility and volume calls into no-ops.
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }

        private void setVolume(boolean open) {
            if (mPlayer == null) {
                return;
            }
            if (open) {
                mPlayer.setVolume(1, 1);
            } else {
                mPlayer.setVolume(0, 0);
            }
        }
    }
}
