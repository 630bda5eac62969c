package com.telrara.livewallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class Const {

	public static class DIR {
		public static String APP = FloatApplication.getFile();
		public static String LOCAL = APP + File.separator + "local";
		public static String DOWNLOAD = APP + File.separator + "download";
	}

	public static class UserAgent {
		public static String userAgent(Context ctx) {
			String version = "";
			try {
				version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return "LiveWallpaper/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		}
	}
}
