/*
 * Briefly promotes itself to a foreground service, then drops that state and stops. onStartCommand
 * calls startForeground with a notification that is built once and cached in static fields. It
 * then calls stopForeground(true) in a finally block, so that call runs even if startForeground
 * throws, and finally calls stopSelf. Other code starts the service through start.
 */
package com.telrara.screenlocker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;

import org.litepal.R;

public class SlMomentService extends Service {

	/**
	 * The first caller's context builds the notification; later calls return the cached one
	 * whatever context they pass.
	 */
	public static Notification getForegroundNotification(Context context) {
		if (mBuilder == null) {
			mBuilder = new Notification.Builder(context);
			// Ticker, icon, texts and tap action are set only when SdkUtil.more(JELLY_BEAN_MR2) holds;
			// otherwise the notification stays bare.
			if (SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
				String ticker = context.getResources().getString(R.string.app_name);
				String title = context.getResources()
						.getString(com.telrara.livewallpaper.R.string.sl_notification_title);
				String text = context.getResources()
						.getString(com.telrara.livewallpaper.R.string.sl_notification_content);
				
				// Tapping the notification opens the settings activity with a "from" extra set to
				// "notification".
				Intent intent = new Intent(context, SlSettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", "notification");
				PendingIntent pIntent = PendingIntent.getActivity(context, 101,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setTicker(ticker);
				mBuilder.setSmallIcon(com.fingermobi.vj.R.drawable.ic_launcher);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(text);
				mBuilder.setContentIntent(pIntent);
			}
			sNotification = mBuilder.getNotification();
			// Replaces any flags set by the builder with FLAG_FOREGROUND_SERVICE alone.
			sNotification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		}
		return sNotification;
	}

	private static Notification.Builder mBuilder;
	private static Notification sNotification;

	public static void start(Context context) {
		LogUtil.e("SlMomentService", "start");
		context.startService(new Intent(context, SlMomentService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.e(this, "onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e(this, "onStartCommand");
		try {
			startForeground(123, getForegroundNotification(this));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				LogUtil.e(this, "onStartCommand", "stopForeground");
				stopForeground(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopSelf();
		LogUtil.e(this, "onStartCommand", "stopped");
		// START_NOT_STICKY, so the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}
}
