package com.telrara.screenlocker;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.telrara.screenlocker.utils.SlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification access for the lock screen: connected once the user grants the app access in the
 * system's notification settings. Keeps the notifications of the apps chosen in SlAppActivity,
 * newest first, for the lock page (SlUnlockMainPage).
 */
public class NotificationListener extends NotificationListenerService {

	public static boolean isAccessNotification = false;

	public static final List<StatusBarNotification> sNotifications = new ArrayList<StatusBarNotification>();

	public static Runnable onNotificationsChanged;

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

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		List<String> pkgs = SlPrefs.getMyAppPkgs(this);
		// Nothing saved yet: SlAppActivity shows the recommended apps as chosen
		if (pkgs == null)
			pkgs = SlUtil.getRecommedList();
		if (pkgs.contains(sbn.getPackageName())) {
			remove(sbn);
			sNotifications.add(0, sbn);
			changed();
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (remove(sbn))
			changed();
	}

	private static boolean remove(StatusBarNotification sbn) {
		for (StatusBarNotification kept : sNotifications) {
			if (kept.getKey().equals(sbn.getKey()))
				return sNotifications.remove(kept);
		}
		return false;
	}

	private static void changed() {
		if (onNotificationsChanged != null)
			onNotificationsChanged.run();
	}
}
