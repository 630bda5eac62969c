/*
 * Creates each missing DIY working folder under Const.DIR. A folder that cannot be made is logged,
 * and the remaining folders are still tried.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

import com.telrara.livewallpaper.Const;

import java.io.File;

/**
 * 模版解压之后, 准备diy编辑要用到的目录
 */
public class DefDiyUtil {
	private static final String TAG = "DefDiyUtil";

	public static void initDefDiy(Context context) {
		String[] dirs = { Const.DIR.DIY_RES, Const.DIR.DIY_EDITING, Const.DIR.DIY_PREVIEW,
				Const.DIR.DIY_BG, Const.DIR.DIY_FONT };
		for (String dir : dirs) {
			File file = new File(dir);
			if (!file.exists() && !file.mkdirs()) {
				LogUtil.e(TAG, "initDefDiy", "mkdirs failed: " + dir);
			}
		}
	}
}
