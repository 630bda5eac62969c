/*
 * Reads display metrics of an activity's default display, filling a fresh DisplayMetrics on every
 * call.
 */
package com.telrara.livewallpaper.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenDensity {

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getScreenWidth(Activity activity) {
		// Width in pixels as the display reports it for the app.
		return getMetrics(activity).widthPixels;
	}

	public static float getDeviceDensity(Activity activity) {
		return getMetrics(activity).density;
	}
}
