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
		public static String DIY_BG = APP + File.separator + "diy_bg";
		public static String DIY_EDITING = APP + File.separator + "diy_editing";
		public static String DIY_FONT = APP + File.separator + "diy_font";
		public static String DIY_PREVIEW = APP + File.separator + "diy_preview";
		public static String DIY_RES = APP + File.separator + "diy_res";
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
