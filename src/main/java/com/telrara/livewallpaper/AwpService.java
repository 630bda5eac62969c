/*
 * Runs an OpenGL live wallpaper whose scenes are loaded through native calls from local package
 * folders, and adds three extras on top of it: a draggable floating control window, an ongoing
 * shortcut notification, and a timed ad overlay. Engine callbacks, broadcast receivers, touch
 * listeners and selector callbacks from the rendering engine hand their work to the main-thread
 * handler, or to the GL thread through updateLwp. Together, the saved wallpaper path, the
 * "changed" preference flag and curAdLwpPath decide what the GL thread loads next. Several engines
 * can exist at once; they share one Director through the static reference count, so engine
 * creation and destruction must stay paired.
 */
package com.telrara.livewallpaper;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.service.wallpaper.WallpaperService;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.analysis.AnalysisServiceVisit;
import com.ixdetro.analysis.AnalysisVisit;
import com.ixdetro.util.CrashlyticsUtil;
import com.android.library.util.MathUtils;
import com.telrara.livewallpaper.broast.AutoChangeReceiver;
import com.telrara.livewallpaper.data.app.AppBean;
import com.telrara.livewallpaper.db.AdDbAdapter;
import com.telrara.livewallpaper.db.DbHelper;
import com.telrara.livewallpaper.db.MyAutoDbAdapter;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.services.ApkDownUtil;
import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.share.ShareUtil;
import com.telrara.livewallpaper.task.AdUpdateTask;
import com.telrara.livewallpaper.task.ResponseJsonTimeTask;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DefAdUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.RandomUtils;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.telrara.livewallpaper.utils.StrUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.screenlocker.SlService;
import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.events.EventDispatcher;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.GLWallpaperService;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.utils.SelectorManager;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the wallpaper service itself. It is also the touch listener of the floating logo button
 * and the callback that receives the publish-time list used for the "newest" badges.
 */
public class AwpService extends GLWallpaperService
		implements
			View.OnTouchListener,
			ResponseJsonTimeTask.OnDataTimeListDownloaded {
	/**
	 * Broadcast action that onCreate registers for mBroadcastReceiver. Receiving it advances to
	 * the next local wallpaper, throttled through AutoChangeTime.
	 */
	public static final String FILLTER_ACTION = "change_wp_action";
	public static final String OPERATION = "operation";
	public static final int OPERATION_HIDE = 101;
	public static final int OPERATION_SHOW = 100;
	public static final String SHORTCUT_NOTIFY_APPWALL = "com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_APPWALL";
	public static final String SHORTCUT_NOTIFY_NEWS = "com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_NEWS";
	public static final String SHORTCUT_NOTIFY_NEW_LIVES = "com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_NEW_LIVES";
	public static final String SHORTCUT_NOTIFY_ONE_KEY = "com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_ONE_KEY";
	public static final String SHORTCUT_NOTIFY_OPENED = "com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_OPENED";
	public static final String SHORTCUT_NOTIFY_SETINGS = "com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_SETINGS";
	public static final String SHORTCUT_NOTIFY_VIDEOS = "com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_VIDEOS";
	/**
	 * Id of the foreground shortcut notification. Each startForeground call with this id replaces
	 * the notification's content, so redrawing badges never stacks new notifications.
	 */
	private static final int NOTIFY_ID = 0x9999;

	/**
	 * Codes for the main-thread handler below. Timers, the GL thread and engine selector callbacks
	 * post these instead of touching views directly, so every view and toast update happens on the
	 * looper that created the handler.
	 */
	private static final int HANDLE_CHECK_ACTIVITY = 200;
	private static final int HANDLER_CHANGE_BUTTON_STATE = 201;
	private static final int HANDLER_AUTO_CHANGE_WALLPAPER = 202;
	private static final int HANDLER_SWITCH_LWP = 204;
	private static final int HANDLER_SHARE_LWP = 205;
	private static final int HANDLER_SCREENSHOT_SUCC = 206;
	private static final int HANDLER_FULLSCREEN = 207;
	private static final int HANDLER_SHOW_AD_DONE = 208;
	private static final int HANDLER_COUNT_DOWN_AD = 209;
	private static final int HANDLER_AD_CLICK = 210;
	private static final int HANDLER_RUN_EXCEPTION = 211;

	private Director mDirector;
	private AwpEngine mEngine;
	private EventDispatcher mEventDispatcher;
	private GestureDetector mGestureDetector;
	private boolean mInitSurface = false;
	/**
	 * Volatile because the GL-thread runnable in updateLwp writes it, while a later engine's
	 * onCreate reads it in a wait loop on another thread.
	 */
	private volatile boolean isRunning = false;

	private WindowManager mWindowManager;
	private int mScreenWidth;
	private int mScreenHeight;
	private float mScreenDensity;
	private ActivityManager mActivityManager;

	/**
	 * Position of the current wallpaper inside the list built by getFolderList. It is recomputed
	 * on every one-key change from the saved path, not kept in step.
	 */
	private int currIndex = 0;

	private FrameLayout mNormalLayout;
	private LinearLayout mSpreadLayout;

	/**
	 * Delay in milliseconds between two home-screen checks of the HANDLE_CHECK_ACTIVITY polling
	 * loop.
	 */
	private static final int UPDATE_TIME = 1000;
	private static final int UPDATE_TIME_RATE = 1;

	/**
	 * Set once, when the class is initialised, to the result of loading the native libraries. Log
	 * levels are raised only when that load succeeded.
	 */
	private static boolean FLAG_LIBLOAD = true;
	/**
	 * Number of live engines in the process. The first engine created sets up the shared Director
	 * and the last one destroyed ends it.
	 */
	private static int sRefCount = 0;
	/**
	 * Time of the last throttled auto change, in milliseconds since the epoch. It is static and
	 * public, so every instance and any outside caller share one throttle.
	 */
	public static long AutoChangeTime = 0;

	static {
		FLAG_LIBLOAD = AwpNative.loadLibraries();
		if (FLAG_LIBLOAD) {
			LogUtil.setLogLevel(8);
			LogUtil.setNativeLogLevel(8);
		}
	}

	private View mFloatView = null;
	/**
	 * Tracks whether the floating view is detached from its window. Layout updates are skipped
	 * while it is true. It stays false on platforms where the attach listener is not installed.
	 */
	private boolean isFloatDetached;

	private LinearLayout mOneKeyChangedLayout;
	private ImageView mOneKeyChangedImg;
	private ImageButton mAudioSwitchOn, mAudioSwitchOff;
	private TextView newest;
	private TextView newest2;
	private WindowManager.LayoutParams params;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Math.abs keeps the gap positive even if the clock moved backwards. For example, a
			// broadcast 45 seconds after the last change switches the wallpaper, while one after
			// 10 seconds is dropped.
			long time = Math.abs(System.currentTimeMillis() - AutoChangeTime) / 1000;
			if (time >= 30) {
				setRandomWp();
				AutoChangeTime = System.currentTimeMillis();
			}
		}
	};

	private float screenX;
	private float screenY;
	private float downX;
	private float downY;
	private float touchX;
	private float touchY;
	private float upX;
	private float upY;

	private CountDownTimer floatLeftCDT;
	private CountDownTimer floatRightCDT;
	private boolean floatWindowVisible;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_CHECK_ACTIVITY :
					// This case reposts itself every UPDATE_TIME milliseconds, so it forms a
					// polling loop that ends only when its messages are removed. While the home
					// screen is in front, it records the wallpaper as started.
					boolean isHome = isHome();
					if (mFloatView != null && isHome) {
						PrefsUtil.setLwpStarted(AwpService.this, true);
					}
					handler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVITY,
							UPDATE_TIME);
					break;
				case HANDLER_CHANGE_BUTTON_STATE :
					// Re-enables the one-key change button that the click handler disabled for one
					// second, so rapid taps cannot queue several switches in a row.
					mOneKeyChangedLayout.setEnabled(true);

					break;
				case HANDLER_AUTO_CHANGE_WALLPAPER :
					checkAutoChangeLwp();
					break;
				case HANDLER_SWITCH_LWP :
					// By the time this runs, oneKeyChange has already saved the new path, so
					// updateLwp loads that path. The bundle only carries the display name for the
					// toast and the id for the analytics event.
					String name = msg.getData().getString("name");
					ToastS.makeText(AwpService.this, "正在努力为您切换到:\"" + name
							+ "\"哦~");
					updateLwp();
					IxdetroAnalysis.event("next", "float",
							msg.getData().getString("id"));
					break;
				case HANDLER_SHARE_LWP :
					// Sharing takes two steps. First a screenshot is requested from the Director;
					// its capture callback later posts HANDLER_SCREENSHOT_SUCC, which then runs
					// doShareLwp.
					doScreenShot();
					break;
				case HANDLER_SCREENSHOT_SUCC :
					doShareLwp();
					break;
				case HANDLER_FULLSCREEN :
					doFullScreen();
					break;
				case HANDLER_SHOW_AD_DONE :
					onADShown();
					break;
				case HANDLER_COUNT_DOWN_AD :
					countDownAD();
					break;
				case HANDLER_AD_CLICK :
					doAdEnable();
					break;
				case HANDLER_RUN_EXCEPTION :
					ToastS.makeText(AwpService.this, "动态壁纸更新失败，请重试");
					break;
			}
		}
	};
	/**
	 * Handles battery updates, the "set wallpaper" probe and taps on the notification buttons.
	 * Each button branch clears its own badge counter before redrawing, so the tapped badge
	 * disappears while the other two counts are kept.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i(context, "onReceive", "action=" + action);
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Battery extras are only read when the intent has a bundle, so a bare
					// broadcast leaves the last known level and charging state unchanged.
					checkBattery(intent.getExtras());
				}
			} else if ("com.telrara.livewallpaper.ACTION_SET_WALLPAPER".equals(action)) {
				// Answers the probe with a callback broadcast that reports the wallpaper as
				// running.
				sendDeskWallpaperRecevier();
			} else if (SHORTCUT_NOTIFY_ONE_KEY.equals(action)) {
				MobclickAgent.onEvent(context, "shortcut_notify_one_key");
				// Closes the notification shade before switching, so the result can be seen.
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				oneKeyChange();
			} else if (SHORTCUT_NOTIFY_SETINGS.equals(action)) {
				MobclickAgent.onEvent(context, "shortcut_notify_settings");
				goNoNewHomeLauncher(SHORTCUT_NOTIFY_SETINGS);
			} else if (SHORTCUT_NOTIFY_NEWS.equals(action)) {
				mNCount = 0;
				goNoNewHomeLauncher(SHORTCUT_NOTIFY_NEWS);
				onShortcutNotifyLiveNews(mNCount, mVCount, mLCount);
				MobclickAgent.onEvent(context, "shortcut_notify_news");
			} else if (SHORTCUT_NOTIFY_VIDEOS.equals(action)) {
				mVCount = 0;
				goNoNewHomeLauncher(SHORTCUT_NOTIFY_VIDEOS);
				onShortcutNotifyLiveNews(mNCount, mVCount, mLCount);
				MobclickAgent.onEvent(context, "shortcut_notify_videos");
			} else if (SHORTCUT_NOTIFY_APPWALL.equals(action)) {
				// The app-wall button clears the same mVCount counter as the videos button, so
				// tapping either one hides the middle badge.
				mVCount = 0;
				onShortcutNotifyLiveNews(mNCount, mVCount, mLCount);
				MobclickAgent.onEvent(context, "shortcut_notify_appwall");
				goNoNewHomeLauncher(SHORTCUT_NOTIFY_APPWALL);
			} else if (SHORTCUT_NOTIFY_NEW_LIVES.equals(action)) {
				mLCount = 0;
				onShortcutNotifyLiveNews(mNCount, mVCount, mLCount);
				MobclickAgent.onEvent(context, "shortcut_notify_gohome");
				goNoNewHomeLauncher(SHORTCUT_NOTIFY_NEW_LIVES);
			} else if (SHORTCUT_NOTIFY_OPENED.equals(action)) {
				// A missing extra counts as true, so a bare broadcast shows the notification
				// rather than hiding it.
				boolean isopen = intent.getBooleanExtra("isOpen", true);
				MobclickAgent.onEvent(context, "shortcut_notify_isOpen", isopen
						+ "'");
				if (isopen) {
					showButtonNotify();
				} else {
					closeButtonNotify();
				}
			}
		}
	};

	/**
	 * Badge counts for the three notification buttons. They are kept here so that a tap on one
	 * button can redraw the notification without losing the other two counts.
	 */
	private int mNCount = 0;
	private int mVCount = 0;
	private int mLCount = 0;
	/**
	 * Battery percentage below which isPowerSaving can pause the UI. The power-saving preference
	 * must be on and the device must not be charging.
	 */
	private static final int MIN_BATTERY_PERCENTAGE = 15;

	/**
	 * Schedules the next auto-change alarm. This happens only when the home screen is in front,
	 * the auto-change preference is on and no ad wallpaper is showing, so ads are never replaced
	 * by the rotation.
	 */
	private void checkAutoChangeLwp() {
		if (isHome() && PrefsUtil.getAutoChangeWallpaper(this)) {
			if (!adLwpExist()) {
				long autoChangeLwpInterval = getAutoChangeTime();

				AutoChangeReceiver.setAlarm(this, autoChangeLwpInterval);
			}
		}
	}

	/**
	 * Moves to the wallpaper after the current one and wraps around. indexOf returns -1 for an
	 * unknown path, giving index 0. For example, with 3 folders and the current one at index 2,
	 * (2+1)%3 = 0 picks the first folder. An empty list does nothing.
	 */
	private void setRandomWp() {
		List<String> folderList = getFolderList();

		if (folderList.size() > 0) {
			String curLwpPath = PrefsUtil.getLwpPath(this);
			int index = folderList.indexOf(curLwpPath) + 1;
			index = index % folderList.size();
			setWallpaperPath(folderList.get(index));
		}
	}

	private void checkBattery(Bundle data) {
		if (data != null) {
			int level = data.getInt(BatteryManager.EXTRA_LEVEL, 0);
			int scale = data.getInt(BatteryManager.EXTRA_SCALE, 100);
			int status = data.getInt(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			// Integer arithmetic. For example, level 30 with scale 200 gives 100*30/200 = 15
			// percent.
			mBatteryPercentage = 100 * level / scale;
			mBatteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			LogUtil.e(this, "updateBattery", "mBatteryPercentage="
					+ mBatteryPercentage + ", mBatteryCharging="
					+ mBatteryCharging);

			// The pause or resume decision needs an engine, because powerSaving and
			// cancelPowerSaving act on the Director that the first engine creates.
			if (mEngine != null) {
				if (isPowerSaving()) {
					powerSaving();
				} else {
					cancelPowerSaving();
				}
			}
		}
	}

	/**
	 * Opens the home activity and passes along which shortcut was tapped. CLEAR_TOP brings back an
	 * existing instance in the task instead of stacking a new copy.
	 */
	private void goNoNewHomeLauncher(String swithType) {
		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		ComponentName homeComponent = new ComponentName(
				"com.telrara.livewallpaper",
				"com.telrara.livewallpaper.AwpHomeActivity");
		Intent intents = new Intent();
		intents.setComponent(homeComponent);
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intents.putExtra("start", "STfloat");
		intents.putExtra("swithType", swithType);
		startActivity(intents);
	}

	/**
	 * Must be paired with unRegisterMyReceiver in onDestroy. A fresh download receiver is created
	 * on each call, and the old reference is overwritten.
	 */
	public void registerMyReceiver() {
		LogUtil.i(this, "registerMyReceiver");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrara.livewallpaper.ACTION_SET_WALLPAPER");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(SHORTCUT_NOTIFY_ONE_KEY);
		filter.addAction(SHORTCUT_NOTIFY_SETINGS);
		filter.addAction(SHORTCUT_NOTIFY_NEWS);
		filter.addAction(SHORTCUT_NOTIFY_VIDEOS);
		filter.addAction(SHORTCUT_NOTIFY_APPWALL);
		filter.addAction(SHORTCUT_NOTIFY_NEW_LIVES);
		filter.addAction(SHORTCUT_NOTIFY_OPENED);
		registerReceiver(mReceiver, filter);

		mDownloadReceiver = new MyDownloadReceiver();
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("com.telrara.livewallpaper.TestHomeActivity");
		registerReceiver(mDownloadReceiver, downloadFilter);
	}

	/**
	 * mReceiver is never nulled, so it is unregistered whenever this runs. The download receiver
	 * is nulled so a second call skips it.
	 */
	public void unRegisterMyReceiver() {
		LogUtil.i(this, "unRegisterMyReceiver", "mReceiver = " + mReceiver);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
			mDownloadReceiver = null;
		}
	}

	private void sendDeskWallpaperRecevier() {
		Intent intent = new Intent();
		intent.setAction("com.telrara.livewallpaper.ACTION_DESK_WALLPAPER_CALLBACK");
		intent.putExtra("WallpaperIsRun", true);
		sendBroadcast(intent);
	}

	// 取最新数据时间相关
	private long pushTimeOnDay;

	@Override
	public void onDataTimeListDownloaded(List<String> list, boolean isConnect) {
		if (isConnect) {
			long lastRefreshDataTime = PrefsUtil.getRefreshDataTime(this);
			LogUtil.i(this, "lastRefreshDataTime = " + lastRefreshDataTime);
			int newestCount = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (int i = 0; i < list.size(); i++) {
				String timeFormat = list.get(i);
				try {
					Date date = sdf.parse(timeFormat);
					long time = date.getTime();
					LogUtil.i(this, "time = " + time);
					if (time > lastRefreshDataTime) {
						newestCount++;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			LogUtil.i(this, "newestCount = " + newestCount);
			PrefsUtil.setNewestCount(this, newestCount);
		}
		setNewest();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		startForeground(0, new Notification());
		// START_STICKY asks the system to recreate the service after it is killed for memory.
		return START_STICKY;
	}

	public void showButtonNotify() {
		showButtonNotify(0, 0, 0);
	}

	/**
	 * Stores the three counts, builds the custom notification layout, and promotes the service to
	 * the foreground with it. Each button's broadcast uses a different request code (0 to 4), so
	 * the PendingIntents do not replace one another. FLAG_UPDATE_CURRENT refreshes the ones that
	 * already exist.
	 */
	public void showButtonNotify(int nCount, int vCount, int count) {
		mNCount = nCount;
		mVCount = vCount;
		mLCount = count;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
				R.layout.view_shortcut_notify);

		// 改变壁纸
		PendingIntent oneKeyPend = PendingIntent.getBroadcast(this, 0,
				new Intent(SHORTCUT_NOTIFY_ONE_KEY),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.changeLive, oneKeyPend);
		// 进入设置界面
		PendingIntent setingsPend = PendingIntent.getBroadcast(this, 1,
				new Intent(SHORTCUT_NOTIFY_SETINGS),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.notify_setting, setingsPend);
		// 进入动态
		PendingIntent newsPend = PendingIntent.getBroadcast(this, 2,
				new Intent(SHORTCUT_NOTIFY_NEWS),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.news, newsPend);
		// A badge is shown only for a positive count. Zero or a negative count hides it.
		if (nCount > 0) {
			mRemoteViews.setViewVisibility(R.id.newest_news, View.VISIBLE);
			mRemoteViews.setTextViewText(R.id.newest_news, "" + nCount);
		} else {
			mRemoteViews.setViewVisibility(R.id.newest_news, View.GONE);
		}
		// appwall
		PendingIntent videosPend = PendingIntent.getBroadcast(this, 3,
				new Intent(SHORTCUT_NOTIFY_APPWALL),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.videos, videosPend);
		if (vCount > 0) {
			mRemoteViews.setViewVisibility(R.id.newest_video, View.VISIBLE);
			mRemoteViews.setTextViewText(R.id.newest_video, "" + vCount);
		} else {
			mRemoteViews.setViewVisibility(R.id.newest_video, View.GONE);
		}
		// home
		PendingIntent newLivessPend = PendingIntent.getBroadcast(this, 4,
				new Intent(SHORTCUT_NOTIFY_NEW_LIVES),
				PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.new_lives, newLivessPend);
		if (count > 0) {
			mRemoteViews.setViewVisibility(R.id.newest_live, View.VISIBLE);
			mRemoteViews.setTextViewText(R.id.newest_live, "" + count);
		} else {
			mRemoteViews.setViewVisibility(R.id.newest_live, View.GONE);
		}

		// Ongoing and not auto-cancelled, so the user cannot swipe the shortcut row away while it
		// is enabled.
		mBuilder.setContent(mRemoteViews).setWhen(System.currentTimeMillis())
				.setOngoing(true).setAutoCancel(false)
				.setSmallIcon(R.drawable.ic_launcher);

		Notification notify = mBuilder.build();

		startForeground(NOTIFY_ID, notify);
	}

	public void closeButtonNotify() {
		// Passing true also removes the shortcut notification, not just the foreground state.
		stopForeground(true);
	}

	/**
	 * Redraws the notification with new counts only while the user setting allows it; otherwise it
	 * removes the notification.
	 */
	private void onShortcutNotifyLiveNews(int nCount, int vCount, int count) {
		if (PrefsUtil.isShortcutNotifyVisible(this)) {
			showButtonNotify(nCount, vCount, count);
		} else {
			closeButtonNotify();
		}
	}

	@Override
	public void onCreate() {
		LogUtil.i(this, "onCreate");
		super.onCreate();
		try {
			CrashlyticsUtil.startCrashlytic(this);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Seeds the random generator that rollAD uses for the ad-show roll.
		MathUtils.randomSeed(System.currentTimeMillis());

		PrefManager.getInstance().setLongToPrefs(this,
				"LAST_SETTING_WALLPAPER_TIME", System.currentTimeMillis());
		PrefsUtil.setLwpChanged(this, true);
		// 本地数据库初始化
		initDb();
		initWindowParams();

		createFloatView();

		createCountDown();

		registerMyReceiver();

		if (PrefsUtil.isShortcutNotifyVisible(this)) {
			showButtonNotify();
		} else {
			closeButtonNotify();
		}

		// 取最新数据时间相关
		pushTimeOnDay = PrefManager.getInstance().getLongFromPrefs(this,
				"pushInfoAtNightTimeOnDay", 0);
		if (pushTimeOnDay == 0) {
			// set timePoint on one day
			pushTimeOnDay = CommonUtil.getPushTimeOnDay(0, 20 * 60 * 60 * 1000);
			PrefManager.getInstance().setLongToPrefs(this,
					"pushInfoAtNightTimeOnDay", pushTimeOnDay);
		}
		mIHBSendTimeOnDay = PrefManager.getInstance().getLongFromPrefs(this,
				"IHBSendTimeOnDay", 0);
		if (mIHBSendTimeOnDay == 0) {
			// 12*60*60*1000 is 43,200,000 milliseconds, that is 12 hours. Like the push time
			// above, it is computed once and then saved.
			mIHBSendTimeOnDay = CommonUtil.getPushTimeOnDay(7,
					12 * 60 * 60 * 1000);
			PrefManager.getInstance().setLongToPrefs(this,
					"IHBSendTimeOnDay", mIHBSendTimeOnDay);
		}

		// This receiver is registered separately from registerMyReceiver, and onDestroy
		// unregisters it first.
		IntentFilter filter = new IntentFilter();
		filter.addAction(FILLTER_ACTION);
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * Visibility reported by the last engine callback. The engine only forwards touches while this
	 * is true.
	 */
	boolean mEngineVisible = false;

	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy");
		unregisterReceiver(mBroadcastReceiver);
		handler.removeMessages(HANDLE_CHECK_ACTIVITY);
		if (mFloatView.getParent() != null) {
			try {
				mWindowManager.removeView(mFloatView);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

		unRegisterMyReceiver();
		stopForeground(true);
		DbHelper.closeDb();
		super.onDestroy();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		LogUtil.i(this, "onCreateEngine");
		mEngine = new AwpEngine();
		return mEngine;
	}

	/**
	 * Handles clicks on every button of the floating window. downX and upX are written only by the
	 * service's onTouch, which is attached to the logo, so for the other buttons the comparison
	 * uses the last logo gesture.
	 */
	class FloatWindowOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A move of more than 20 pixels between down and up counts as a drag and the click is
			// dropped. For example, down at x=100 and up at x=130 gives 30, which is ignored.
			if (Math.abs(downX - upX) > 20 || Math.abs(downY - upY) > 20) {

			} else {

				switch (v.getId()) {
					case R.id.goHome :
						LogUtil.i("FloatWindowOnClickListener",
								"click goHome !!");
						goAwpHome();
						break;
					case R.id.oneKeyChangedLayout :
						// Restarts the collapse timers, so the expanded panel stays open while the
						// user is using it.
						refreshCdt();
						oneKeyChange();
						mOneKeyChangedLayout.setEnabled(false);
						// The Timer fires on its own thread, so it posts a message back to the
						// handler instead of touching the view directly.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Message message = Message.obtain();
								message.what = HANDLER_CHANGE_BUTTON_STATE;
								handler.sendMessage(message);
							}
						}, 1000);
						break;
					case R.id.audioSwitchOn :
						refreshCdt();
						PrefManager.getInstance().setBooleanToPrefs(
								AwpService.this, "IsMuted", true);
						AudioManager.setMute(true);
						mAudioSwitchOn.setVisibility(View.GONE);
						mAudioSwitchOff.setVisibility(View.VISIBLE);
						IxdetroAnalysis.event("sound", "off", "float");
						break;
					case R.id.audioSwitchOff :
						refreshCdt();
						PrefManager.getInstance().setBooleanToPrefs(
								AwpService.this, "IsMuted", false);
						AudioManager.setMute(false);
						mAudioSwitchOn.setVisibility(View.VISIBLE);
						mAudioSwitchOff.setVisibility(View.GONE);
						IxdetroAnalysis.event("sound", "on", "float");
						break;
					case R.id.logoImg :
						// The logo expands toward the screen side it was pressed on. A press at or
						// past half the width opens to the right.
						if (downX >= mScreenWidth / 2) {
							spreadRight();
						} else {
							spreadLeft();
						}
						break;
					default :
						break;
				}
			}
		}

	}

	/**
	 * Updated by checkBattery; isPowerSaving reads it. Before the first battery broadcast the
	 * level is 0.
	 */
	private int mBatteryPercentage;
	private boolean mBatteryCharging;
	private MyDownloadReceiver mDownloadReceiver;

	/**
	 * Creates the local wallpaper and auto-change table adapters that getFolderList, oneKeyChange
	 * and doShareLwp read.
	 */
	private void initDb() {
		myWallpaperDb = new MyWallpaperDbAdapter(this);
		myAutoDb = new MyAutoDbAdapter(this);
	}

	private MyAutoDbAdapter myAutoDb;
	private MyWallpaperDbAdapter myWallpaperDb;

	/**
	 * Caches the window manager and the screen size and density. The floating-window layout, the
	 * drag offsets and the edge snapping all depend on these values.
	 */
	private void initWindowParams() {
		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mScreenDensity = dm.density;
	}

	/**
	 * Binds selector names used inside wallpaper scripts to methods of this class. The binding is
	 * by method-name string (including the "vibrate(int)" signature), so renaming any of those
	 * methods silently breaks the binding. Only the first engine calls this.
	 */
	public void setupSelectors() {
		SelectorManager selectorManager = SelectorManager.getInstance();
		selectorManager.setSelector("home",
				new TargetSelector(this, "goAwpHome"));
		selectorManager.setSelector("change",
				new TargetSelector(this, "oneKeyChange"));
		selectorManager.setSelector("share",
				new TargetSelector(this, "shareLwp"));
		selectorManager.setSelector("version", new TargetSelector(this,
				"getVersion", 1));
		selectorManager.setSelector("vibrate", new TargetSelector(this,
				"vibrate(int)"));
		selectorManager.setSelector("fullscreen", new TargetSelector(this,
				"fullscreen"));
		selectorManager.setSelector("adClick", new TargetSelector(this,
				"adClick"));
	}

	/**
	 * Picks random badge numbers. nCount is used only when its draw is below 45, as draw/12; a
	 * draw of 30 gives 2. vCount is used only when its draw is below 40, as draw/20; a draw of 25
	 * gives 1. The floating badges show vCount, and the notification gets all three counts.
	 */
	private void setNewest() {

		int nShow = RandomUtils.getRandom(100);
		int nCount = 0;
		if (nShow < 45) {
			nCount = nShow / 12;
		}

		int vShow = RandomUtils.getRandom(100);

		int vCount = 0;
		if (vShow < 40) {
			vCount = vShow / 20;
		}

		int count = vCount;
		LogUtil.i("setNewest", "count = " + count);
		if (count > 0) {
			newest.setVisibility(View.VISIBLE);
			newest.setText("" + count);

			newest2.setVisibility(View.VISIBLE);
			newest2.setText("" + count);
		} else {
			newest.setVisibility(View.GONE);
			newest2.setVisibility(View.GONE);
		}

		onShortcutNotifyLiveNews(nCount, vCount, count);
	}

	// 取最新数据时间
	private void getNewDataTime() {
		if (isHome()) {
			long currTimeOnDay = CommonUtil.getCurrSecondTime() * 1000;
			LogUtil.i(this, "getNewDataTime", "currTimeOnDay = "
					+ currTimeOnDay + ", pushTimeOnDay = " + pushTimeOnDay);
			if (currTimeOnDay >= pushTimeOnDay) {
				long currTime = System.currentTimeMillis();
				long pushTime = PrefManager.getInstance().getLongFromPrefs(
						this, "pushInfoAtNightTime", 0);
				LogUtil.i(this, "getNewDataTime", "currTime = " + currTime
						+ ", pushTime = " + pushTime);
				if (currTime >= pushTime) {
					if (NetUtil.isNetworkAvailable(this)) {
						// The next refresh is the start of the current day, plus the threshold,
						// plus 8 hours. With a 20-hour threshold, that is 28 hours after the day
						// started.
						long nextPushTime = CommonUtil.getCurrDayStartTime()
								+ pushTimeOnDay + 8 * 60 * 60 * 1000;
						LogUtil.e(this, "getNewDataTime", "nextPushTime = "
								+ nextPushTime);
						PrefManager.getInstance().setLongToPrefs(this,
								"pushInfoAtNightTime", nextPushTime);

						setNewest();
					}
				}
			}
		}

	}

	// Image HeartBeat支持
	private static final String PRE_IH_KEY = "IHBSendLastTime";
	/**
	 * Time-of-day threshold for the image heartbeat. It is set in onCreate from preferences, or
	 * computed once there.
	 */
	private long mIHBSendTimeOnDay;

	/**
	 * Follows the same gate pattern as getNewDataTime. However, the next send time is saved only
	 * in the success callback, so a failed send is retried on a later call instead of waiting a
	 * full period.
	 */
	private void checkAndSendImageHeartBeat() {
		if (isHome()) {
			LogUtil.i(this, "checkAndSendImageHeartBeat", "check ImageHeartBeat");

			long currTimeOnDay = CommonUtil.getCurrSecondTime() * 1000;
			if (currTimeOnDay >= mIHBSendTimeOnDay) {
				long currTime = System.currentTimeMillis();
				long nextSendTime = PrefManager.getInstance().getLongFromPrefs(
						this, PRE_IH_KEY, 0);
				if (currTime >= nextSendTime) {
					if (NetUtil.isNetworkAvailable(this)) {
						LogUtil.i(this, "checkAndSendImageHeartBeat", "send ImageHeartBeat data");
						AnalysisServiceVisit.sendVisit(this,
								new AnalysisServiceVisit.SendListener() {

									@Override
									public void onSendSucc() {
										LogUtil.i(this,
												"checkAndSendImageHeartBeat",
												"onSendSucc");
										long nextIHBSendTime = CommonUtil
												.getCurrDayStartTime()
												+ mIHBSendTimeOnDay
												+ 8
												* 60 * 60 * 1000;
										PrefManager.getInstance()
												.setLongToPrefs(
														AwpService.this,
														PRE_IH_KEY,
														nextIHBSendTime);
									}

									@Override
									public void onSendFailed() {
										LogUtil.i(this,
												"checkAndSendImageHeartBeat",
												"onSendFailed");
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Launches the app's home activity in its own task. The "start" extra marks that the launch
	 * came from the floating window.
	 */
	public void goAwpHome() {
		LogUtil.i(this, "goAwpHome");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(ComponentName
				.unflattenFromString("com.telrara.livewallpaper/.AwpHomeActivity"));
		intent.putExtra("start", "STfloat");
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private List<String> getFolderList() {
		List<String> folderList = new ArrayList<String>();

		File folder = new File(Const.DIR.LOCAL);
		if (!folder.mkdirs()) {
			folder.mkdirs();
		}
		String[] names = folder.list();
		List<String> nameList = new ArrayList<String>();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				nameList.add(names[i]);
			}

			// When auto change is on, the auto-change table decides the rotation. If that table is
			// missing or empty, the code falls back to the full wallpaper table through beforeDB.
			if (PrefsUtil.getAutoChangeWallpaper(getApplicationContext())) {
				Cursor autocursor = myAutoDb.getAllContents();
				if (!DbHelper.tabIsExist(
						DbHelper.getInstance(getApplicationContext())
								.getWritableDatabase(),
						MyAutoDbAdapter.TABLE_NAME)
						|| autocursor == null || autocursor.getCount() <= 0) {
					beforeDB(nameList, folderList);
				} else {
					LogUtil.i(this, "syncLocalData",
							"autocursor.getCount() = " + autocursor.getCount());
					if (autocursor.moveToLast()) {
						String id = autocursor.getString(autocursor
								.getColumnIndex("cid"));
						if (nameList.contains(id + ".zip")) {
							folderList.add(Const.DIR.LOCAL + File.separator + id
									+ ".zip");
						}
					}
					while (autocursor.moveToPrevious()) {
						String id = autocursor.getString(autocursor
								.getColumnIndex("cid"));
						if (nameList.contains(id + ".zip")) {
							folderList.add(Const.DIR.LOCAL + File.separator + id
									+ ".zip");
						}
					}
				}
				if (autocursor != null) {
					autocursor.close();
				}
			} else {
				beforeDB(nameList, folderList);
			}
		}
		return folderList;
	}

	/**
	 * Fills folderList from the wallpaper table in the same last-to-first order. Cursor ids with
	 * no matching zip file are skipped.
	 */
	private void beforeDB(List<String> nameList, List<String> folderList) {
		Cursor cursor = myWallpaperDb.getAllContents();
		if (cursor != null) {
			LogUtil.i(this, "syncLocalData",
					"cursor.getCount() = " + cursor.getCount());
			if (cursor.moveToLast()) {
				String id = cursor.getString(cursor.getColumnIndex("cid"));
				if (nameList.contains(id + ".zip")) {
					folderList.add(Const.DIR.LOCAL + File.separator + id + ".zip");
				}
			}
			while (cursor.moveToPrevious()) {
				String id = cursor.getString(cursor.getColumnIndex("cid"));
				if (nameList.contains(id + ".zip")) {
					folderList.add(Const.DIR.LOCAL + File.separator + id + ".zip");
				}
			}
			cursor.close();
		}
	}

	/**
	 * A path that does not exist is ignored, leaving both the preference and the running wallpaper
	 * unchanged.
	 */
	private void setWallpaperPath(String path) {
		File wallpaperDir = new File(path);
		if (wallpaperDir.exists()) {
			PrefsUtil.setLwpPath(this, path);
			updateLwp();
		}
	}

	/**
	 * Looks up the chosen frequency index (default 3) in the resource array and treats that entry
	 * as minutes. For example, an entry of "0.5" gives 0.5*60*1000 = 30,000 milliseconds.
	 */
	private long getAutoChangeTime() {
		String[] minute = getResources().getStringArray(
				R.array.auto_change_frequency_value);
		int mAutoChangePosition = PrefManager.getInstance().getIntFromPrefs(
				this, "FREQUENCY_CHANGED", 3);
		double min = Double.parseDouble(minute[mAutoChangePosition]);
		return (long) (min * 60 * 1000);
	}

	/**
	 * Time of the last successful wallpaper load, in milliseconds since the epoch. runLwp sets it
	 * after the native run call.
	 */
	private long changeWallpaperTime;

	private void saveLastChangeWallpaperTime() {
		changeWallpaperTime = System.currentTimeMillis();
	}

	/**
	 * Moves to the next wallpaper in the rotation and saves it as the current path. With a single
	 * wallpaper it shows a toast and opens the home activity instead; with none it does nothing.
	 * The load and the toast are handed to the handler, because selector callbacks can call this
	 * from another thread.
	 */
	public void oneKeyChange() {
		List<String> folderList = getFolderList();
		int folderCount = folderList.size();
		LogUtil.d("--oneKeyChange", folderCount + "");
		if (folderCount == 1) {
			ToastS.makeText(this, "没有更多的壁纸可以更换");
			goAwpHome();
			return;
		} else if (folderCount == 0) {
			return;
		}
		String currPath = PrefsUtil.getLwpPath(this);
		// indexOf gives -1 when the saved path is not in the list, so the increment starts the
		// rotation at the first entry.
		currIndex = folderList.indexOf(currPath);
		currIndex++;
		if (currIndex >= folderCount) {
			currIndex = 0;
		}
		String folderPath = folderList.get(currIndex);
		PrefsUtil.setLwpPath(this, folderPath);
		String id = StrUtil.getSubString(folderPath);
		Cursor cursor;
		String name = "";
		cursor = myWallpaperDb.getContent(id);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				name = cursor.getString(cursor.getColumnIndex("name"));
			}
			cursor.close();
		}
		Message message = Message.obtain();
		message.what = HANDLER_SWITCH_LWP;
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("id", id);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Flips the saved mute flag and the engine's mute state together, so they stay in step.
	 */
	public void switchMute() {
		boolean isMuted = PrefManager.getInstance().getBooleanFromPrefs(this,
				"IsMuted", false);
		PrefManager.getInstance()
				.setBooleanToPrefs(this, "IsMuted", !isMuted);
		AudioManager.setMute(!isMuted);
	}

	/**
	 * These public methods are selector targets. They only post handler messages, so the actual
	 * work runs on the main looper.
	 */
	public void shareLwp() {
		LogUtil.d(this, "shareLwp");
		Message message = Message.obtain();
		message.what = HANDLER_SHARE_LWP;
		handler.sendMessage(message);
	}

	public int getVersion() {
		int version = VersionUtil.getEngineVersionCode(getApplicationContext());
		LogUtil.d(this, "getVersion", "version=" + version);
		return version;
	}

	public void vibrate(int milliseconds) {
		LogUtil.d(this, "vibrate", "milliseconds=" + milliseconds);
		// The duration comes straight from the calling script. The device needs the vibrate
		// permission for this call.
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	public void fullscreen() {
		LogUtil.d(this, "fullscreen");
		Message message = Message.obtain();
		message.what = HANDLER_FULLSCREEN;
		handler.sendMessage(message);
	}

	public void adClick() {
		LogUtil.d(this, "adClick");
		Message message = Message.obtain();
		message.what = HANDLER_AD_CLICK;
		handler.sendMessage(message);
	}

	/**
	 * Opens the preview activity for the current wallpaper path. CLEAR_TOP reuses an existing
	 * preview instance.
	 */
	public void doFullScreen() {
		Intent intent = new Intent();
		intent.setAction("fullScreenPreview");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ComponentName cn = new ComponentName("com.telrara.livewallpaper",
				"com.telrara.livewallpaper.AwpPreviewActivity");
		intent.setComponent(cn);
		intent.putExtra("folderPath", PrefsUtil.getLwpPath(this));
		startActivity(intent);
	}

	/**
	 * Only requests the capture. The image arrives later through onDirectorScreenCaptured, once a
	 * Director exists.
	 */
	private void doScreenShot() {
		if (mDirector != null) {
			mDirector.makeScreenshot(Const.SHARE.SCREEN_SHOT_PATH);
		}
	}

	/**
	 * Shares the screenshot under the wallpaper's name from the local table. It falls back to the
	 * app name when the id has no row.
	 */
	private void doShareLwp() {
		String lwpPath = PrefsUtil.getLwpPath(this);
		String lwpId = StrUtil.getSubString(lwpPath);
		String lwpName = getString(R.string.app_name);
		if (myWallpaperDb.hasContent(lwpId)) {
			Cursor cursor = myWallpaperDb.getContent(lwpId);
			if (cursor != null) {
				lwpName = cursor.getString(cursor.getColumnIndex("name"));
				cursor.close();
			}
		}
		ShareUtil.shareOnlineWallpaper(this, "", "", lwpName,
				Const.SHARE.SCREEN_SHOT_PATH, lwpId);
	}

	/**
	 * Ends the current ad. If an ad wallpaper is showing, the changed flag is set and the GL
	 * thread is asked to reload, which makes runLwp load the user's wallpaper again. auto=true
	 * plays the closing animation; otherwise the overlay is removed at once, if it is attached.
	 */
	private void removeAD(boolean auto) {
		if (adLwpExist()) {
			PrefsUtil.setLwpChanged(this, true);
			updateLwp();
		}
		curAdLwpId = null;

		adCountDown = 0;
		handler.removeMessages(HANDLER_COUNT_DOWN_AD);
		if (auto) {
			finishCountDown();
		} else {
			if (isCountDownAD) {
				removeCountDownView();
			}
		}
	}

	/**
	 * Only records the click event and logs the current ad id; nothing else changes.
	 */
	public void doAdEnable() {
		MobclickAgent.onEvent(this, "awp_click");
		LogUtil.e(this, "awp_click", "id: " + curAdLwpId);
	}

	/**
	 * Acts on a tap on the ad overlay according to the ad type. Each type from 1 to 4 records a
	 * hit. Type 2 also opens the target in the in-app web view, and type 3 also downloads an APK
	 * from the target with a notification. The overlay is then removed without animation.
	 */
	public void doAdClick() {
		if (!TextUtils.isEmpty(curAdLwpId)) {
			MobclickAgent.onEvent(this, "ad_click", "id: " + curAdLwpId);
			LogUtil.e(this, "doAdClick", "type: " + curAdType + " target: "
					+ curAdTarget);
			switch (curAdType) {
				case 1 : {
					AdDbAdapter adapter = getAdDbAdapter();
					adapter.updateHit(curAdLwpId, true);
				}
					break;
				case 2 : {
					AwpWebViewActivity.lanchByService(this, curAdTarget);

					AdDbAdapter adapter = getAdDbAdapter();
					adapter.updateHit(curAdLwpId, true);
				}
					break;
				case 3 : {
					AdDbAdapter adapter = getAdDbAdapter();
					adapter.updateHit(curAdLwpId, true);

					AppBean appBean = new AppBean();
					appBean.apkURL = curAdTarget;
					appBean.downType = 1;
					appBean.name = curAdShowName;
					appBean.id = curAdLwpId;
					ApkDownUtil.awpSetviceDownApkWithNotification(this, appBean,
							false, false);
				}
					break;
				case 4 : {
					AdDbAdapter adapter = getAdDbAdapter();
					adapter.updateHit(curAdLwpId, true);
				}
					break;
			}

			removeAD(false);
		}
	}

	/**
	 * Listeners that receive download progress from MyDownloadReceiver. Null is rejected when
	 * adding, and the notify loops skip any null entries.
	 */
	private List<DownloadListener> mDownloadListeners = new ArrayList<DownloadListener>();

	public void addDownloadListener(DownloadListener listener) {
		if (listener != null) {
			mDownloadListeners.add(listener);
		}
	}

	public void removeDownloadListener(DownloadListener listener) {
		mDownloadListeners.remove(listener);
	}

	private void notifyDownloadProgressUpdate(String id, int progress,
			int downType) {
		for (DownloadListener listener : mDownloadListeners) {
			if (listener != null) {
				listener.downloadProgressUpdate(id, progress, downType);
			}
		}
	}

	private void notifyDownloadCompleted(String id, int downType) {
		for (DownloadListener listener : mDownloadListeners) {
			if (listener != null) {
				listener.downloadCompleted(id, downType);
			}
		}
	}

	@TargetApi(12)
	private void createFloatView() {
		mFloatView = LayoutInflater.from(this).inflate(R.layout.floatwindow,
				null);
		// The attach-state listener exists only from API 12 onward, which is why the method is
		// annotated with TargetApi(12).
		if (SdkUtil.more(Build.VERSION_CODES.HONEYCOMB_MR1)) {
			mFloatView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

				@Override
				public void onViewAttachedToWindow(View v) {
					isFloatDetached = false;
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					isFloatDetached = true;
				}
			});
		}

		mSpreadLayout = (LinearLayout) mFloatView
				.findViewById(R.id.spreadLayout);
		mNormalLayout = (FrameLayout) mFloatView
				.findViewById(R.id.normalLayout);
		mSpreadLayout.setVisibility(View.GONE);
		mNormalLayout.setVisibility(View.VISIBLE);

		ImageButton logoImg = (ImageButton) mFloatView
				.findViewById(R.id.logoImg);
		ImageButton goHomeImg = (ImageButton) mFloatView
				.findViewById(R.id.goHome);
		mOneKeyChangedLayout = (LinearLayout) mFloatView
				.findViewById(R.id.oneKeyChangedLayout);
		mOneKeyChangedImg = (ImageView) mFloatView
				.findViewById(R.id.oneKeyChangedImg);
		mAudioSwitchOn = (ImageButton) mFloatView.findViewById(R.id.audioSwitchOn);
		mAudioSwitchOff = (ImageButton) mFloatView.findViewById(R.id.audioSwitchOff);

		boolean isMute = PrefManager.getInstance().getBooleanFromPrefs(this,
				"IsMuted", false);

		if (isMute) {
			mAudioSwitchOn.setVisibility(View.GONE);
			mAudioSwitchOff.setVisibility(View.VISIBLE);
		} else {
			mAudioSwitchOn.setVisibility(View.VISIBLE);
			mAudioSwitchOff.setVisibility(View.GONE);
		}

		newest = (TextView) mFloatView.findViewById(R.id.newest);
		newest2 = (TextView) mFloatView.findViewById(R.id.newest2);

		// The logo uses the service's onTouch, which drags and snaps the window. The other buttons
		// use MyTouchListener, which only swaps their pressed backgrounds.
		logoImg.setOnTouchListener(this);

		goHomeImg.setOnTouchListener(new MyTouchListener());
		mOneKeyChangedLayout.setOnTouchListener(new MyTouchListener());
		mAudioSwitchOn.setOnTouchListener(new MyTouchListener());
		mAudioSwitchOff.setOnTouchListener(new MyTouchListener());

		logoImg.setOnClickListener(new FloatWindowOnClickListener());
		goHomeImg.setOnClickListener(new FloatWindowOnClickListener());
		mOneKeyChangedLayout.setOnClickListener(new FloatWindowOnClickListener());
		mAudioSwitchOn.setOnClickListener(new FloatWindowOnClickListener());
		mAudioSwitchOff.setOnClickListener(new FloatWindowOnClickListener());

		// The application hands out these layout params. The drag and snap methods later change x
		// and y on this same object.
		params = ((FloatApplication) getApplication()).getWindowParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = mScreenHeight / 3;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mWindowManager.addView(mFloatView, params);
		mFloatView.setVisibility(View.GONE);
	}

	/**
	 * True only when the top activity of the most recent task is one of the activities that
	 * resolve the HOME intent. When no task is reported, it returns false.
	 */
	public boolean isHome() {
		List<String> homeList = new ArrayList<String>();
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			homeList.add(ri.activityInfo.name);
		}
		if (mActivityManager == null) {
			mActivityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		}
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager
				.getRunningTasks(1);
		return rti == null || rti.isEmpty()
				? false
				: homeList.contains(rti.get(0).topActivity.getClassName());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Rect frame = new Rect();
		mFloatView.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height and subtracted, so y is
		// measured in the same space as the window's layout position.
		int statusBarHeight = frame.top;
		screenX = event.getRawX();
		screenY = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				downX = event.getRawX();
				downY = event.getRawY();
				touchX = event.getX();
				touchY = event.getY();
				break;
			case MotionEvent.ACTION_UP :
				upX = event.getRawX();
				upY = event.getRawY();
				if (upX >= mScreenWidth / 2) {
					updateViewToRight();
				} else {
					updateViewToLeft();
				}
				break;
			case MotionEvent.ACTION_MOVE :
				updateViewPosition();
				break;
		}
		return false;
	}

	/**
	 * Keeps the grabbed point under the finger, shifted by 10 density pixels. For example, at
	 * density 2, raw x 500 and touch x 40 give 500-40-20 = 440.
	 */
	private void updateViewPosition() {
		int offsetX = (int) (10 * mScreenDensity);
		int offsetY = (int) (10 * mScreenDensity);
		params.x = (int) (screenX - touchX - offsetX);
		params.y = (int) (screenY - touchY - offsetY);
		if (!isFloatDetached) {
			if (mFloatView != null && mFloatView.isShown()) {
				mWindowManager.updateViewLayout(mFloatView, params);
			}
		}
	}

	/**
	 * Switches to the right-edge background and puts x at the screen width. The layout is updated
	 * only while the view is attached and shown.
	 */
	private void updateViewToRight() {
		mNormalLayout.setBackgroundResource(R.drawable.float_logo_bg_right);
		int padding = (int) (10 * mScreenDensity);
		mNormalLayout.setPadding(padding, padding, padding, padding);
		params.x = mScreenWidth;
		if (!isFloatDetached) {
			if (mFloatView != null && mFloatView.isShown()) {
				mWindowManager.updateViewLayout(mFloatView, params);
			}
		}
	}

	/**
	 * Mirror of updateViewToRight for the left edge, with x set to 0.
	 */
	private void updateViewToLeft() {
		mNormalLayout.setBackgroundResource(R.drawable.float_logo_bg_left);
		int padding = (int) (10 * mScreenDensity);
		mNormalLayout.setPadding(padding, padding, padding, padding);
		params.x = 0;
		if (!isFloatDetached) {
			if (mFloatView != null && mFloatView.isShown()) {
				mWindowManager.updateViewLayout(mFloatView, params);
			}
		}
	}

	/**
	 * Wallpaper engine. Several instances can exist at once (for example a preview and the
	 * installed wallpaper), and they share the one Director through sRefCount.
	 */
	class AwpEngine extends GLEngine
			implements
				Director.IDirectorLifecycleListener {
		AwpEngine() {
			super();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			LogUtil.i(this, "onVisibilityChanged", "visible = " + visible);
			mEngineVisible = visible;

			if (visible) {
				boolean mute = PrefManager.getInstance()
						.getBooleanFromPrefs(AwpService.this, "IsMuted", false);
				AudioManager.setMute(mute);
				AudioManager.resumeBackgroundMusic();
				if (mute) {
					mAudioSwitchOn.setVisibility(View.GONE);
					mAudioSwitchOff.setVisibility(View.VISIBLE);
				} else {
					mAudioSwitchOn.setVisibility(View.VISIBLE);
					mAudioSwitchOff.setVisibility(View.GONE);
				}

				// 取最新数据时间
				getNewDataTime();

				if (!DeviceUtil.isSDCardMounted()) {
					ToastS.makeText(AwpService.this, "动态壁纸正在等待SD卡加载...");
				}
				floatWindowVisible = PrefsUtil.getFloatWindowVisible(AwpService.this);
				if (mDirector != null) {
					mDirector.setShowFloatingScene(floatWindowVisible);
				}

				// Removing before sending ensures repeated show events never start two polling
				// loops at once.
				handler.removeMessages(HANDLE_CHECK_ACTIVITY);
				handler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);

				checkAD();
				checkAutoChangeLwp();
			} else {
				AudioManager.pauseBackgroundMusic();
				AudioManager.setMute(true);

				// The countdown is frozen rather than cleared. adCountDown keeps its value, so
				// checkAD resumes the ticks the next time the wallpaper becomes visible.
				if (adCountDown > 0) {
					handler.removeMessages(HANDLER_COUNT_DOWN_AD);
					if (countDownView != null
							&& countDownView.isShown()) {
						countDownView.setVisibility(View.GONE);
						mWindowManager.updateViewLayout(countDownView,
								countDownParams);
					}

				}
			}
			if (isPowerSaving()) {
				powerSaving();
			} else {
				cancelPowerSaving();
			}
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			LogUtil.i(this, "onCreate");
			SlService.start(AwpService.this);

			if (sRefCount == 0) {
				mDirector = Director.getInstance();
				mDirector.attachContext(AwpService.this);
				mDirector.addLifecycleListener(this);
				// Caps the frame rate at 45 per second. Fonts for scenes are looked up in the
				// custom-font directory.
				mDirector.setScaleMode(1);
				mDirector.setMaxFrameRate(45);

				String fontPath = Const.DIR.DIY_FONT;
				mDirector.setFontSearchPath(fontPath);

				if (isPowerSaving()) {
					powerSaving();
				} else {
					cancelPowerSaving();
				}

				setRenderer(mDirector);

				mEventDispatcher = EventDispatcher.getInstance();
				mGestureDetector = new GestureDetector(AwpService.this,
						mEventDispatcher);
				mGestureDetector.setIsLongpressEnabled(true);
				setupSelectors();
			} else {
				// wait until the first engine has tried to load the wallpaper
				while (!isRunning) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				setRenderer(mDirector);
			}

			setTouchEventsEnabled(true);

			sRefCount++;
		}

		@Override
		public void onDestroy() {
			LogUtil.i(this, "onDestroy", "sRefCount=" + sRefCount);
			if (sRefCount <= 1) {
				PrefsUtil.setLwpStarted(AwpService.this, false);
				AwpNative.endLwp();
				if (mDirector != null) {
					mDirector.end();
				}

				sRefCount = 0;
				isRunning = false;
			} else {
				sRefCount--;
			}
			super.onDestroy();
		}

		@Override
		public void onResume() {
			LogUtil.i(this, "onResume");
			if (mDirector != null) {
				mDirector.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						mDirector.resume();
					}
				});
			}
			super.onResume();
		}

		@Override
		public void onPause() {
			LogUtil.i(this, "onPause");
			if (mDirector != null) {
				mDirector.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						mDirector.pause();
					}
				});
			}
			super.onPause();
		}
		@Override
		public void onTouchEvent(MotionEvent event) {	
			if(mEngineVisible){
			mGestureDetector.onTouchEvent(event);

			MotionEvent e = MotionEvent.obtain(event);

			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN :
					mEventDispatcher.touchesBegan(e);
					break;
				case MotionEvent.ACTION_UP :
					mEventDispatcher.touchesEnded(e);
					break;
				case MotionEvent.ACTION_MOVE :
					mEventDispatcher.touchesMoved(e);
					break;
				case MotionEvent.ACTION_CANCEL :
				case MotionEvent.ACTION_OUTSIDE :
					mEventDispatcher.touchesCancelled(e);
					break;
				default :
					switch (e.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_POINTER_DOWN :
							mEventDispatcher.touchesPointerBegan(e);
							break;
						case MotionEvent.ACTION_POINTER_UP :
							mEventDispatcher.touchesPointerEnded(e);
							break;
						default :
							break;
					}
					break;
			}

			e.recycle();
			}
		}
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			LogUtil.i(this, "onOffsetsChanged", "xOffset = " + xOffset
					+ ", xOffsetStep = " + xOffsetStep);
		}

		@Override
		public void onSurfaceCreated() {
			LogUtil.i(this, "onSurfaceCreated", "initSurface = " + mInitSurface);
			if (mDirector != null && !mInitSurface) {
				mDirector.changeBaseSize(480, 800);

				mInitSurface = true;
			}
		}

		@Override
		public void onSurfaceChanged(int w, int h) {
			LogUtil.i(this, "onSurfaceChanged", "(" + w + "," + h + ")");
			updateLwp();
		}

		@Override
		public void onSurfaceDestroyed() {
			LogUtil.i(this, "onSurfaceDestroyed");
		}

		@Override
		public void onDirectorPaused() {
			LogUtil.i(this, "onDirectorPaused");
		}

		@Override
		public void onDirectorResumed() {
			LogUtil.i(this, "onDirectorResumed");
			IxdetroAnalysis.sendHeartVisit(AwpService.this,
					AnalysisVisit.HeartType.LiveWallpaper, "lw_key_heart_day");
		}

		@Override
		public void onDirectorEnded() {
			LogUtil.i(this, "onDirectorEnded");
		}

		@Override
		public void onDirectorScreenCaptured(String path) {
			LogUtil.i(this, "onDirectorScreenCaptured" + path);
			Bitmap screenshot = ImageUtil.readBitmap(path, 2);
			if (screenshot != null) {
				float width = screenshot.getWidth();
				float height = screenshot.getHeight();
				float scaleX = 480 / width;
				float scaleY = 800 / height;
				float scale = Math.max(scaleX, scaleY);
				Bitmap scaled = ImageUtil.getScaledBitmap(screenshot, scale,
						scale);
				// The source bitmap is recycled only when scaling produced a new bitmap, so a
				// bitmap that is still in use is never freed.
				if (scaled != screenshot) {
					screenshot.recycle();
				}
				if (scaled != null) {
					width = scaled.getWidth();
					height = scaled.getHeight();

					int x = (int) ((width - 480) / 2);
					int y = (int) ((height - 800) / 2);
					Bitmap croped = ImageUtil.getCropedBitmap(scaled, x, y,
							480, 800);
					if (croped != scaled) {
						scaled.recycle();
					}
					if (croped != null) {
						width = croped.getWidth();
						height = croped.getHeight();

						File file = new File(Const.DIR.APP, "share.jpg");
						if (file.exists()) {
							file.delete();
						}
						ImageUtil.saveBitmap(croped, file,
								Bitmap.CompressFormat.JPEG, 60);
						croped.recycle();
						Message msg = Message.obtain();
						msg.what = HANDLER_SCREENSHOT_SUCC;
						msg.obj = file.getAbsolutePath();
						handler.sendMessage(msg);
					}
				}
			}
		}

		/**
		 * Calls GLEngine's own resume and pause directly. This skips this class's overrides, so
		 * the Director itself is not paused or resumed.
		 */
		public void changeOpenGlRunning(boolean open) {
			if (open) {
				resumeGl();
			} else {
				pauseGl();
			}
		}

		public void resumeGl() {
			super.onResume();
		}

		public void pauseGl() {
			super.onPause();
		}
	}

	/**
	 * 更新动态壁纸显示
	 */
	private void updateLwp() {
		// Runs the load on the GL thread. It marks isRunning true even when the load throws, which
		// releases waiting engines, and it shows a failure toast through the handler.
		if (mDirector != null) {
			mDirector.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					try {
						runLwp();
						isRunning = true;
					} catch (Exception e) {
						e.printStackTrace();
						if (handler != null) {
							handler.sendEmptyMessage(HANDLER_RUN_EXCEPTION);
						}
						CrashlyticsUtil.logException(e);
						isRunning = true;
					} catch (Error e) {
						e.printStackTrace();
						if (handler != null) {
							handler.sendEmptyMessage(HANDLER_RUN_EXCEPTION);
						}
						CrashlyticsUtil.logException(e);
						isRunning = true;
					}
				}
			});
		}
	}

	/**
	 * 添加手机文件存储卡是否存在判断
	 */
	private void runLwp() {
		while (true) {
			if (DeviceUtil.isSDCardMounted()) {
				break;
			}
		}

		if (PrefsUtil.isLwpChanged(this)) {
			String lwpDir = PrefsUtil.getLwpPath(AwpService.this);
			// If the saved wallpaper cannot be loaded, the code moves to the next one. That path
			// goes back through setWallpaperPath and queues another GL-thread load.
			if (!runLwp(lwpDir)) {
				setRandomWp();
			}
			// Loading the user's wallpaper drops any pending ad path and reschedules the
			// auto-change alarm that the ad had suppressed.
			if (curAdLwpPath != null) {
				curAdLwpPath = null;
				handler.sendEmptyMessage(HANDLER_AUTO_CHANGE_WALLPAPER);
			}
		} else {
			if (curAdLwpPath != null) {
				runLwp(curAdLwpPath);
				LogUtil.e(this, "AD", "switch to done!");

				handler.sendEmptyMessage(HANDLER_SHOW_AD_DONE);

			}
		}
	}

	/**
	 * Expects an adklwp.lwp file inside the folder path. A missing file returns false and leaves
	 * the preference flags alone. On success, it clears both the changed flag and the force-clean
	 * flag, so the next GL pass will not reload the wallpaper again.
	 */
	private boolean runLwp(String lwpDir) {
		boolean loaded = false;
		LogUtil.d(AwpService.this, "runLwp", "lwpDir=" + lwpDir);
		if (lwpDir != null && !lwpDir.isEmpty()) {
			String lwpPath = lwpDir + "/adklwp.lwp";
			LogUtil.d(AwpService.this, "runLwp", "lwpPath=" + lwpPath);
			File file = new File(lwpPath);
			if (!file.exists()) {
				LogUtil.w(AwpService.this, "runLwp", lwpPath + "not exists!");
			} else {
				String scene = getScene(lwpDir);
				if (PrefsUtil.isLwpForceClean(AwpService.this)) {
					AwpNative.forceRunLwp(file.getAbsolutePath(), scene, false);
				} else {
					AwpNative.runLwp(file.getAbsolutePath(), scene, false);
				}
				PrefsUtil.setLwpChanged(AwpService.this, false);
				PrefsUtil.setLwpForceClean(AwpService.this, false);

				saveLastChangeWallpaperTime();

				LogUtil.i(AwpService.this, "runLwp", lwpPath
						+ "load successfully!");
				loaded = true;
			}
		}
		return loaded;
	}

	/**
	 * Reads "user_scene" from user.data in the folder. A missing file, invalid JSON or an empty
	 * value all fall back to "main".
	 */
	private String getScene(String lwpPath) {
		String config;
		String scene = null;
		File configFile = new File(lwpPath, "user.data");
		if (configFile.exists()) {
			config = FileUtil.readFileWhetherBOM(configFile);
			try {
				JSONObject jObject = new JSONObject(config);
				scene = jObject.optString("user_scene");
				LogUtil.i(this, "getScene", "scene = " + scene);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (TextUtils.isEmpty(scene)) {
			scene = "main";
		}
		return scene;
	}

	/**
	 * Set while an ad-list download task is running. It stops a second task from starting, and
	 * checkAD drops the current ad while it is set.
	 */
	private boolean isUpdateAdList = false;
	private long adLastUpdateTime = 0;

	/**
	 * The configured interval is given in seconds; 0 turns updates off. For example, 3600 becomes
	 * 3,600,000 milliseconds, and a new task starts only when more time than that has passed since
	 * the last finished task and none is running.
	 */
	private void updateAdList() {
		long curTime = System.currentTimeMillis();
		long updateInterval = GlobalConfig.getInstance(this)
				.getAdUpdateInterval() * 1000;
		if (updateInterval == 0) {
			LogUtil.e(this, "updateAdList", "closed");
			return;
		} else {
			String adUrl = GlobalConfig.getInstance(this).getAdListUrl();
			LogUtil.e(this, "updateAdList", "adUrl: " + adUrl);
			LogUtil.e(this, "updateAdList", "updateInterval: "
					+ updateInterval);
			LogUtil.e(this, "updateAdList", "adLastUpdateTime: "
					+ adLastUpdateTime);
			LogUtil.e(this, "updateAdList", "curTime - adLastUpdateTime: "
					+ (curTime - adLastUpdateTime));
			LogUtil.e(this, "updateAdList", "isUpdateAdList: "
					+ isUpdateAdList);
			if ((curTime - adLastUpdateTime > updateInterval)
					&& !isUpdateAdList) {
				isUpdateAdList = true;
				LogUtil.e(this, "updateAdList", "AdUpdateTask start");
				new AdUpdateTask(AwpService.this, adUrl) {
					@Override
					protected void onPostExecute(Boolean result) {

						isUpdateAdList = false;
						adLastUpdateTime = System.currentTimeMillis();
					}
				}.execute();
			}
		}
	}

	private void checkNewLwp() {
	}

	/**
	 * Passes when a random float drawn between 0 and 1 is below the configured rate. With a rate
	 * of 0.3, roughly three draws in ten pass.
	 */
	private boolean rollAD() {
		float rate = GlobalConfig.getInstance(this).getAdShowRate();
		float die = MathUtils.random(0.0f, 1.0f);
		return die < rate;
	}

	private int checkTimes;
	private long lastShowTime;
	private long lastAutoChangeLwpTime;
	/**
	 * Fields describing the ad currently selected. fetchAD fills them, and the overlay and click
	 * handling read them.
	 */
	private String curAdLwpId;
	private String curAdLwpPath;
	private int curAdLwpRowId;
	private int curAdType;
	private String curAdTarget;
	private String curAdShowName;
	private int curAdDuration;
	private String curAdDesc;

	/**
	 * Decides, on each return to the home screen over Wi-Fi, whether to show an ad. It resumes a
	 * countdown that is already running. Otherwise it checks the configured trigger type and a
	 * random roll, takes the next valid ad, and either loads its wallpaper or goes straight to the
	 * countdown overlay.
	 */
	private void checkAD() {
		if (isHome() && NetUtil.isWifiConnected(AwpService.this)) {
			updateAdList();

			if (isUpdateAdList) {
				removeAD(false);
			} else {
				if (adCountDown > 0) {
					handler.sendEmptyMessage(HANDLER_COUNT_DOWN_AD);
				} else {

					final File file = new File(
							PrefsUtil.getLwpPath(AwpService.this));
					MobclickAgent.onEvent(this, "back_home", "curAwpId: "
							+ file.getName());
					boolean needShow = false;
					int showType = GlobalConfig.getInstance(this)
							.getAdShowType();
					long interval = GlobalConfig.getInstance(this)
							.getAdInterval();
					LogUtil.e(this, "checkAD", "showType=" + showType
							+ ", interval=" + interval);

					if (showType == 1) {
						LogUtil.e(this, "checkAD", ++checkTimes + "/"
								+ interval);
						// Show type 1 counts visits. With an interval of 3, the fourth check after
						// the last ad passes the trigger.
						if (checkTimes > interval) {
							needShow = true;
						} else {
							needShow = false;
						}
					} else if (showType == 2) {
						long curTime = System.currentTimeMillis();
						LogUtil.e(this, "checkAD", "curTime=" + curTime
								+ ", lastShowTime=" + lastShowTime);
						// Show type 2 is time-based. The very first check only starts the clock.
						// After that, an interval of 60 needs more than 60,000 milliseconds since
						// the last ad.
						if (lastShowTime == 0) {
							lastShowTime = curTime;
						} else {
							long elapsed = (curTime - lastShowTime);
							LogUtil.e(this, "checkAD", elapsed / 1000 + "/"
									+ interval);
							if (elapsed > interval * 1000L) {
								needShow = true;
							} else {
								needShow = false;
							}
						}
					}

					if (needShow && rollAD()) {
						if (!adLwpExist()) {
							String adLwpId = fetchAD();
							LogUtil.e(this, "curAdLwpId=" + curAdLwpId);
							if (adLwpId != null) {
								boolean isAdShowLwp = GlobalConfig
										.getInstance(this).isAdShowLwp();
								curAdLwpId = adLwpId;
								if (isAdShowLwp) {
									curAdLwpPath = DefAdUtil.AD_PATH + curAdLwpId;
									updateLwp();
								} else {
									handler.sendEmptyMessage(HANDLER_SHOW_AD_DONE);
								}

								checkTimes = 0;
								lastShowTime = System.currentTimeMillis();

								// Number of one-second ticks the overlay stays up, as read from
								// the ad row.
								adCountDown = curAdDuration * 1;
								MobclickAgent.onEvent(this, "ad_show", "id: "
										+ adLwpId);
							}
						}
					}
				}
			}
		}
	}

	private AdDbAdapter mAdDbAdapter;

	/**
	 * Creates the ad table adapter lazily, the first time it is needed, and then reuses it.
	 */
	private AdDbAdapter getAdDbAdapter() {
		if (mAdDbAdapter == null) {
			mAdDbAdapter = new AdDbAdapter(this);
		}
		return mAdDbAdapter;
	}

	/**
	 * Returns the ad id at the stored row cursor and loads that ad's type, duration, target, name
	 * and description into the fields. It then advances the row cursor, wrapping after the last
	 * valid row. It returns null when there are no valid rows or when the last valid row is 0.
	 */
	private String fetchAD() {
		final AdDbAdapter adapter = getAdDbAdapter();
		final int validCount = adapter.getValidItemCount();
		LogUtil.e(this, "fetchAD", "validCount: " + validCount);
		if (validCount == 0) {
			return null;
		}

		Cursor cursor = adapter.getValidAdItemByRowId(curAdLwpRowId);
		String lwpId;
		LogUtil.e(this, "fetchAD", "curAdLwpId: " + curAdLwpRowId);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			final int row = cursor.getInt(cursor.getColumnIndex("_id"));
			final String id = cursor.getString(cursor
					.getColumnIndex("ad_id"));
			lwpId = id;
			curAdType = cursor.getInt(cursor.getColumnIndex("ad_type"));
			curAdDuration = cursor.getInt(cursor
					.getColumnIndex("ad_show_time"));
			curAdTarget = cursor.getString(cursor
					.getColumnIndex("ad_target"));
			curAdShowName = cursor.getString(cursor
					.getColumnIndex("ad_show_name"));
			curAdDesc = cursor.getString(cursor
					.getColumnIndex("ad_show_describe"));
			cursor.close();
			final int rowId = adapter.getLastValidItemRow();
			LogUtil.e(this, "fetchAD", "row: " + row + " validCount: "
					+ validCount + " rowId: " + rowId);
			if (rowId == 0) {
				return null;
			}
			// Wraps the cursor. For example, row 2 with a last row of 5 gives 3, and row 5 gives
			// 6%6 = 0, which returns to the start.
			curAdLwpRowId = (row + 1) % (rowId + 1);
			LogUtil.e(this, "fetchAD", "curAdLwpId: " + lwpId);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			lwpId = null;
		}
		return lwpId;
	}

	/**
	 * Starts the one-second countdown ticks once the ad content is in place.
	 */
	private void onADShown() {
		handler.sendEmptyMessage(HANDLER_COUNT_DOWN_AD);
	}

	/**
	 * @return 当前adlwp是否存在
	 */
	private boolean adLwpExist() {
		return curAdLwpPath != null;
	}

	private WindowManager.LayoutParams countDownParams;
	private int adCountDown;
	private View countDownView;

	/**
	 * Prepares the ad overlay's params, which place it at the top right and half way down the
	 * screen, and inflates its view. The view is not added here; addCountDownView adds it when the
	 * first tick runs.
	 */
	private void createCountDown() {
		countDownParams = new WindowManager.LayoutParams();
		countDownParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		countDownParams.format = PixelFormat.RGBA_8888;
		countDownParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		countDownParams.gravity = Gravity.RIGHT | Gravity.TOP;
		countDownParams.x = 0;
		countDownParams.y = DeviceUtil.getDisplayH(this) / 2;
		countDownParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		countDownParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		countDownView = LayoutInflater.from(this).inflate(
				R.layout.ad_float_layout, null);
		TextView descTv = (TextView) countDownView.findViewById(R.id.text);
		descTv.setTextColor(Color.WHITE);

	}

	/**
	 * Refreshes the overlay only while the home screen is in front. It sets the click listener,
	 * the description and the icon (read from the ad folder as "<id>.png"), then relayouts the
	 * view.
	 */
	private void updateCountDown() {
		if (isHome()) {
			if (!countDownView.isShown()) {
				countDownView.setVisibility(View.VISIBLE);
			}
			countDownView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doAdClick();
				}
			});
			TextView descTv = (TextView) countDownView.findViewById(R.id.text);
			TextView descTv2 = (TextView) countDownView.findViewById(R.id.desc);
			descTv2.setText(curAdDesc);
			if (!TextUtils.isEmpty(curAdLwpId)) {
				ImageView adIv = (ImageView) countDownView
						.findViewById(R.id.ad_icon);
				adIv.setImageBitmap(ImageUtil.readBitmap(DefAdUtil.AD_PATH + curAdLwpId
						+ ".png"));
			}
			mWindowManager.updateViewLayout(countDownView, countDownParams);
		}
	}

	/**
	 * isCountDownAD records whether the overlay is attached, so the remove paths never remove it
	 * twice.
	 */
	private void addCountDownView() {
		mWindowManager.addView(countDownView, countDownParams);
		isCountDownAD = true;
	}

	private void removeCountDownView() {
		mWindowManager.removeView(countDownView);
		isCountDownAD = false;
	}

	/**
	 * Slides the panel in from the right by its own width, with an overshoot at the end.
	 */
	private void openCountDownAnim(View v) {
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(300);
		anim.setInterpolator(new OvershootInterpolator());

		v.startAnimation(anim);
	}

	/**
	 * Slides the panel out to the right. It detaches the overlay when the animation ends, if the
	 * overlay is still attached then.
	 */
	private void closeCountDownAnim(View v) {
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(300);
		anim.setInterpolator(new AnticipateOvershootInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isCountDownAD) {
					removeCountDownView();
				}
			}
		});

		v.startAnimation(anim);
	}

	private boolean isCountDownAD = false;

	/**
	 * Uses the animated close only on the home screen, where the overlay can be seen; elsewhere it
	 * removes the overlay at once.
	 */
	private void finishCountDown() {
		if (isCountDownAD) {
			if (isHome()) {
				closeCountDownAnim(countDownView.findViewById(R.id.animLayout));
			} else {
				removeCountDownView();
			}
		}
	}

	/**
	 * Runs one tick per second. On the first tick it attaches and animates the overlay in; each
	 * tick decrements the count. For example, a duration of 5 gives five ticks, and the sixth call
	 * removes the ad.
	 */
	private void countDownAD() {
		if (adCountDown > 0) {
			if (countDownView != null) {
				if (!isCountDownAD) {
					addCountDownView();

					openCountDownAnim(countDownView.findViewById(R.id.animLayout));
				}

				updateCountDown();
			}
			--adCountDown;
			handler.sendEmptyMessageDelayed(HANDLER_COUNT_DOWN_AD, 1000);
		} else {
			removeAD(true);
		}
	}

	/**
	 * True only when the preference is on, the battery is below 15 percent and the device is not
	 * charging. For example, 14 percent while unplugged pauses the UI.
	 */
	private boolean isPowerSaving() {
		boolean powerSavingSwitch = PrefsUtil.getPowerSaving(this);
		boolean powerSaving = powerSavingSwitch
				&& (mBatteryPercentage < MIN_BATTERY_PERCENTAGE)
				&& !mBatteryCharging;
		return powerSaving;
	}

	private void cancelPowerSaving() {
		if (mDirector != null) {
			LogUtil.e(this, "cancelPowerSaving");
			mDirector.resumeUI();
		}
	}

	private void powerSaving() {
		if (mDirector != null) {
			LogUtil.e(this, "powerSaving");
			mDirector.pauseUI();
		}
	}

	/**
	 * Swaps a button's background to its pressed image on touch down, and resets all three buttons
	 * on release. Returning false lets the click listener still fire.
	 */
	class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					switch (v.getId()) {
						case R.id.oneKeyChangedLayout :
							mOneKeyChangedImg
									.setBackgroundResource(R.drawable.change_pressed);
							break;
						case R.id.audioSwitchOn :
							mAudioSwitchOn.setBackgroundResource(R.drawable.voice_pressed);
							break;
						case R.id.audioSwitchOff :
							mAudioSwitchOff.setBackgroundResource(R.drawable.novoice_pressed);
							break;
						default :
							break;
					}
					break;
				case MotionEvent.ACTION_UP :
					mOneKeyChangedImg
							.setBackgroundResource(R.drawable.change_normal);
					mAudioSwitchOn.setBackgroundResource(R.drawable.voice_normal);
					mAudioSwitchOff.setBackgroundResource(R.drawable.novoice_normal);
					break;
				default :

					break;
			}
			return false;

		}

	}

	/**
	 * Receives download broadcasts and passes on only those whose downType is 1: type 0 carries
	 * progress and type 1 means the download completed. Completion also records an analytics
	 * event.
	 */
	public class MyDownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		// type 0: download progress, type 1: download completed
		private void handleIntent(Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.telrara.livewallpaper.TestHomeActivity")) {
				int type = intent.getIntExtra("type", -1);
				switch (type) {
					case 0 : {
						DownloadBean downloadBean = (DownloadBean) intent
								.getSerializableExtra("DownloadBean");
						if (downloadBean.getDownType() == 1) {
							long progress = intent.getLongExtra(
									"process_progress", 0);
							notifyDownloadProgressUpdate(downloadBean.getId(),
									(int) progress, downloadBean.getDownType());
							LogUtil.e(this, "download handleIntent",
									" progress: " + progress);
						}
					}
						break;
					case 1 : {
						DownloadBean downloadBean = (DownloadBean) intent
								.getSerializableExtra("DownloadBean");
						if (downloadBean.getDownType() == 1) {
							MobclickAgent.onEvent(AwpService.this,
									"ad_downloaded", "id: " + downloadBean.id);
							notifyDownloadCompleted(downloadBean.id,
									downloadBean.downType);
						}
					}
						break;
					default :
						break;
				}
			}
		}
	}

	/**
	 * Restarts whichever collapse timer exists, so each button press gives the expanded panel
	 * another full 3 seconds.
	 */
	private void refreshCdt() {
		LogUtil.i(this, "refreshCdt");
		if (floatLeftCDT != null) {
			floatLeftCDT.cancel();
			floatLeftCDT.start();
		}
		if (floatRightCDT != null) {
			floatRightCDT.cancel();
			floatRightCDT.start();
		}
	}

	/**
	 * Slides the expanded panel in from the left, then collapses it when a single 3-second timer
	 * finishes, unless refreshCdt restarts the timer first.
	 */
	private void spreadLeft() {
		LogUtil.i(this, "spreadLeft");

		startLeftOutAnim();

		floatLeftCDT = new CountDownTimer(3000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				LogUtil.i(this, "spreadLeft", "onFinish");
				startLeftInAnim();
			}
		};
		floatLeftCDT.start();
	}

	/**
	 * Shows the expanded panel at once, without a slide, and collapses it back to the logo after 3
	 * seconds.
	 */
	private void spreadRight() {
		LogUtil.i(this, "spreadRight");
		mSpreadLayout.setVisibility(View.VISIBLE);
		mNormalLayout.setVisibility(View.GONE);

		floatRightCDT = new CountDownTimer(3000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				LogUtil.i(this, "spreadRight", "onFinish");
				mSpreadLayout.setVisibility(View.GONE);
				mNormalLayout.setVisibility(View.VISIBLE);
				floatRightCDT = null;
			}
		};
		floatRightCDT.start();
	}

	private void startLeftOutAnim() {
		LogUtil.i(this, "startLeftOutAnim");
		// Starts 120 density pixels to the left of the panel's final position, so the panel slides
		// in from the screen edge.
		TranslateAnimation anim = new TranslateAnimation(-120 * mScreenDensity,
				0, 0, 0);
		anim.setDuration(300);
		mSpreadLayout.setVisibility(View.VISIBLE);
		mNormalLayout.setVisibility(View.GONE);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		mSpreadLayout.startAnimation(anim);
	}

	private void startLeftInAnim() {
		LogUtil.i(this, "startLeftInAnim");
		TranslateAnimation anim = new TranslateAnimation(0,
				-120 * mScreenDensity, 0, 0);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtil.i(this, "startLeftInAnim", "onAnimationEnd");
				mSpreadLayout.setVisibility(View.GONE);
				mNormalLayout.setVisibility(View.VISIBLE);
				floatLeftCDT = null;
			}
		});

		// If the panel is no longer on screen, the code skips the animation and restores the
		// collapsed state directly. Otherwise the end listener would never run to do that.
		if (mSpreadLayout.isShown()) {
			mSpreadLayout.startAnimation(anim);
		} else {
			mSpreadLayout.setVisibility(View.GONE);
			mNormalLayout.setVisibility(View.VISIBLE);
			floatLeftCDT = null;
		}
	}
}
