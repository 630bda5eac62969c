/*
 * Drives timed wallpaper changes. setAlarm schedules an elapsed-realtime alarm whose broadcast
 * comes back to this receiver, onReceive relays it to AwpService's action, and cancleAlarm stops
 * the cycle. On KitKat and later the alarm is a one-shot setWindow alarm tagged WINDOW_ALARM, so
 * each delivery schedules the next one using the interval carried in the intent. Earlier versions
 * use setRepeating and are not rescheduled.
 */
package com.telrara.livewallpaper.broast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.telrara.livewallpaper.AwpService;
import com.telrara.livewallpaper.utils.LogUtil;

public class AutoChangeReceiver extends BroadcastReceiver {

	private static final String tag = "AutoChangeReceiver";
	private static final String ACTION_STR = "android.intent.livepaper.autochangewp";
    private static final String AUTO_MILSEC = "auto_milsec";
    private static final String SET_ALARM_TYPE = "set_alarm_type";
    private static final int REPEATING_ALARM = 0;
    private static final int WINDOW_ALARM = 1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i(tag, "AutoChangeReceiver onreceiver intent action = " + intent.getAction());
		if (ACTION_STR.equals(intent.getAction())) {
		    // AwpService changes the wallpaper on this broadcast
		    context.sendBroadcast(new Intent(AwpService.FILLTER_ACTION));
		    int type = intent.getIntExtra(SET_ALARM_TYPE, REPEATING_ALARM);
		    // setWindow alarms fire only once, so they are rescheduled here
		    if (type == WINDOW_ALARM) {
		        // A missing interval extra reads as 0, so no further alarm is scheduled and the
		        // changes stop.
		        double milSec = intent.getDoubleExtra(AUTO_MILSEC, 0);
		        if (milSec != 0) {
		            setAlarm(context, milSec);
		        }
		    }
		}
	}

    public static void setAlarm(Context context, double msec) {
        // The cast drops any fraction and caps values above Integer.MAX_VALUE (about 24.8 days).
        // The extra still carries the full double.
        int milSec = (int)msec;
        Intent alarmIntent = new Intent(context, AutoChangeReceiver.class);
        alarmIntent.setAction(ACTION_STR);
        alarmIntent.putExtra(AUTO_MILSEC, msec);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmIntent.putExtra(SET_ALARM_TYPE, WINDOW_ALARM);
        }
        // Request code 0 with the same component and action gives every call the same
        // PendingIntent identity. FLAG_CANCEL_CURRENT drops the old one so the new extras take
        // effect, and the new alarm replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerTime = SystemClock.elapsedRealtime();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtil.i(tag, "setWindow milSec = " + milSec);
            // ELAPSED_REALTIME does not wake the device. The window is a tenth of the interval:
            // 3600000 ms fires between 60 and 66 minutes from now.
            alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME, triggerTime + milSec, milSec/10, pendingIntent);
        } else {
            LogUtil.i(tag, "setRepeating milSec = " + milSec);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTime + milSec, milSec, pendingIntent);
        }
    }
    
    public static void cancleAlarm(Context context) {
        // Extras are ignored when intents are matched, so this bare intent finds the PendingIntent
        // that setAlarm registered.
        Intent alarmIntent = new Intent(context, AutoChangeReceiver.class);
        alarmIntent.setAction(ACTION_STR);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
	
}
