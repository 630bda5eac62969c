/*
 * Stand-in for the uninstall monitor: a native process that outlives the app and writes its pid to
 * a file, which cannot run here. startMonitor starts nothing, so no pid file is written.
 */
package com.ixdetro.usetup;

import android.content.Context;

import com.telrara.livewallpaper.Const;

import java.io.File;

public class UsetupUtils {

    public static void startMonitor(Context context) {
    }

    public static String getPidFilePath() {
        return Const.DIR.APP + File.separator + "usetup.pid";
    }
}
