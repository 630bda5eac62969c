/*
 * Gives one shared instance whose get and set methods read and write single typed values in the
 * app's private preferences file, each getter returning the caller's default when the key is
 * absent.
 */
package com.telrara.livewallpaper.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's "livewallpaper" preferences, one value a key.
 */
public class PrefManager {
	private static final String PREF_NAME = "livewallpaper";
	private static PrefManager instance;

	/**
	 * Created lazily on first call; synchronized so two threads cannot make two instances.
	 */
	public static synchronized PrefManager getInstance() {
		if (instance == null) {
			instance = new PrefManager();
		}
		return instance;
	}

	private SharedPreferences getPrefs(Context context) {
		// The application context is used so that passing an Activity does not tie the preferences
		// object to it.
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getStringFromPrefs(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public void setStringToPrefs(Context context, String key, String value) {
		// apply() updates the in-memory values at once and does not wait for the disk write, so a
		// following get already sees the new value.
		getPrefs(context).edit().putString(key, value).apply();
	}

	public boolean getBooleanFromPrefs(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public void setBooleanToPrefs(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	public int getIntFromPrefs(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public void setIntToPrefs(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public long getLongFromPrefs(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public void setLongToPrefs(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}
}
