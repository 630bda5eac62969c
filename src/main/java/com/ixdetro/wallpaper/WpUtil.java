/*
 * Sets the system wallpaper from a local image file and reports success; an empty path, a missing
 * file or any exception while setting it returns false.
 */
package com.ixdetro.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.text.TextUtils;

import com.telrara.livewallpaper.utils.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;

public class WpUtil {
	
	public static boolean setWallpaper(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		WallpaperManager wm = WallpaperManager.getInstance(context);
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		
		// The stream is closed automatically.
		try (FileInputStream fis = new FileInputStream(filePath)) {
			wm.suggestDesiredDimensions(DeviceUtil.getRealDisplayW(context),
					DeviceUtil.getRealDisplayH(context));
			wm.setStream(fis);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
}
