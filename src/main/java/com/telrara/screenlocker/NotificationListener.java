package com.telrara.screenlocker;

import android.content.Context;
import android.service.notification.NotificationListenerService;

import com.telrara.livewallpaper.utils.CtxUtil;

/**
 * Notification access for the lock screen: connected once the user grants the app access in the
 * system's notification settings.
 */
public class NotificationListener extends NotificationListenerService {

	public static boolean isAccessNotification = false;

	public static boolean isServiceRunning(Context context) {
		return CtxUtil.isServiceRunning(context, NotificationListener.class);
	}

	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		isAccessNotification = SlSettingActivity.isAccessNotification = true;
	}

	@Override
	public void onListenerDisconnected() {
		super.onListenerDisconnected();
		isAccessNotification = SlSettingActivity.isAccessNotification = false;
	}
}
