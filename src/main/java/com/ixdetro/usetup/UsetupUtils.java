package com.ixdetro.usetup;

import android.content.Context;

import com.telrara.livewallpaper.Const;

import java.io.File;

/**
 * The usetup analysis monitor, switched on per channel by UmOnlineUtils. Analytics record nothing
 * here: no monitor process is started, so no pid file is written and UmOnlineUtils finds none to
 * stop.
 */
public class UsetupUtils {

	public static void startMonitor(Context context) {
	}

	/** File that holds the monitor process's pid while it runs. */
	public static String getPidFilePath() {
		return new File(Const.DIR.APP, "usetup.pid").getAbsolutePath();
	}
}
