/*
 * Logs each broadcast it receives and passes the context on to a_2.a.
 */
package com.ixdetro.usetup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrara.livewallpaper.utils.LogUtil;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.b(this, "BootCompletedReceiver", "onReceive");
		a_2.a(context);
	}
}
