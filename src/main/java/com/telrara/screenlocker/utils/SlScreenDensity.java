/*
 * Reads the display metrics from the context's resources and returns either the density scale
 * factor or the screen width in pixels.
 */
package com.telrara.screenlocker.utils;

import android.content.Context;

public class SlScreenDensity {

	public static float getDeviceDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
