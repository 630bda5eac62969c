/*
 * Hands out the default multi-process shared preferences for a context; the static getter is
 * synchronized, so concurrent callers enter it one at a time.
 */
package com.ixdetro.util;

import android.annotation.SuppressLint;
import android.content.Context;

public class MultiProcessPrefUtil {
	private static final String TAG = MultiProcessPrefUtil.class
			.getSimpleName();

	@SuppressLint("InlinedApi")
	public synchronized static MultiProcessPreferences.MultiProcessSharedPreferences getPref(
			Context context) {
		return MultiProcessPreferences
				.getDefaultSharedPreferences(context);
	}
}
