/*
 * Requires two back presses within one second to close an activity: the first shows a "press
 * again" toast, the second calls the optional listener and then finishes the activity. The press
 * time and count are static, so they are shared by all activities that call quitApp.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.content.Context;

import com.telrara.livewallpaper.R;

import java.util.Calendar;

public class QuitAppUtil {
	private static Long pressBackTime = 0L;
	private static int quitCount = 0;
	
	public interface OnQuitAppListener {
		void quitApp(Context context);
	}

	public static void quitApp(Activity context, OnQuitAppListener listener) {
		// More than 1000 ms since the last press resets the count. Presses at 0 ms and 600 ms
		// quit; presses at 0 ms and 1500 ms show the toast twice.
		if (Calendar.getInstance().getTimeInMillis() - pressBackTime > 1000) {
			quitCount = 0;
		}
		pressBackTime = Calendar.getInstance().getTimeInMillis();
		if (quitCount == 1) {
			quit(context, listener);
		} else {
			String quit = context.getResources().getString(R.string.pressed_back_quit);
			// The toast is skipped when the activity is already finishing.
			if (!context.isFinishing())
				ToastUtil.showToast(context, quit);
		}
		quitCount++;
	}
	
	private static void quit(Activity activity, OnQuitAppListener listener){
		if (listener != null) {
			listener.quitApp(activity);
		}
		activity.finish();
	}
}
