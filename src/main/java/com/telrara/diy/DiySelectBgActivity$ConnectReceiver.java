package com.telrara.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.m;

/**
 * Registered in onCreate for CONNECTIVITY_ACTION and unregistered in onDestroy. The current state
 * is read from m.d rather than from intent extras.
 */
public class DiySelectBgActivity$ConnectReceiver extends BroadcastReceiver {

	final DiySelectBgActivity activity;

	public DiySelectBgActivity$ConnectReceiver(DiySelectBgActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// The filter only admits this action, but the check keeps other actions from being treated
		// as a disconnect.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean isAvailable = m.d(activity);
			
			if (isAvailable) {
				LogUtil.b(this, "BroadcastReceiver", "connect network");
				activity.notifyConnected();
			} else {
				LogUtil.b(this, "BroadcastReceiver", "disconnect network");
				activity.notifyDisconnected();
			}
		}
	}

}
