/*
 * Receives broadcasts and only logs each intent's action, keeping no state and starting no work.
 */
package com.telrara.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrara.livewallpaper.utils.LogUtil;

public class GuardBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e(this, "onReceive intent action: " + intent.getAction());
	}
}
