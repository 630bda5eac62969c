/*
 * Wraps the platform's set-wallpaper action in a system chooser, so the user picks which installed
 * app sets the wallpaper.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.content.Intent;

public class HelpUtil {

	/**
	 * 既没有动态壁纸预览也没有动态壁纸选择器时, 用系统的设置壁纸选择界面
	 */
	public static Intent chooseIntent(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		return Intent.createChooser(intent, "选择壁纸");
	}
}
