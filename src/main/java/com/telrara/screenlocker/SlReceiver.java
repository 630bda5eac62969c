/*
 * Sends system broadcasts to static SlService handlers, but only while the locker preference is
 * on. When it is off, each broadcast just records an analytics event and writes the disabled flag
 * again. Otherwise user present, boot completed, media mounted and phone-state changes each call
 * their own SlService method, and any other action is ignored.
 */
package com.telrara.screenlocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * Receives system events like boot and user present and forwards them to SlService
 * while the locker is enabled.
 */
public class SlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean lockerOn = SlPrefs.isLockerEnabled(context);
        String action = intent.getAction();

        LogUtil.i(this, "onReceive", "lockerOn=" + lockerOn + ", action=" + action);

        // The enabled check comes before the action checks, so a disabled locker never reaches
        // SlService, whatever the action.
        if (!lockerOn) {
            MobclickAgent.onEvent(context, "locker_receiver_closed");
            SlPrefs.setLockerEnabled(context, false);
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            LogUtil.d(this, "onReceive", "ACTION_USER_PRESENT");
            SlService.onUserPresent(context);
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtil.d(this, "onReceive", "ACTION_BOOT_COMPLETED");
            SlService.onBootCompleted(context);
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            LogUtil.d(this, "onReceive", "ACTION_MEDIA_MOUNTED");
            SlService.onMediaMounted(context);
        } else if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
        	LogUtil.d(this, "onReceive", "ACTION_PHONE_STATE_CHANGED");
            SlService.onCallStateChanged(context);
        }
    }

}
