package com.telrara.screenlocker.utils;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * The tool panel's switches: mobile data, GPS state and the ringer.
 */
public class SlToolFunctionUtil {

	/**
	 * Mobile data is switched through ConnectivityManager's hidden setter; where the system refuses,
	 * nothing changes.
	 */
	public static void setMobileDataStatus(ConnectivityManager cm, boolean enabled) {
		try {
			Method m = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			m.setAccessible(true);
			m.invoke(cm, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * false where the system has no such getter.
	 */
	public static boolean getMobileDataStatus(ConnectivityManager cm) {
		try {
			Method m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			m.setAccessible(true);
			return (Boolean) m.invoke(cm);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isGpsOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * true silences the ringer, false restores the normal ringer.
	 */
	public static void setMute(Context context, boolean mute) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(mute ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
	}

	public static boolean getMute(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}
}
