/*
 * updateOnlineConfig fetches nothing and only logs, so getConfigParam returns just what was stored
 * under the prefixed key; getConfigParam(ctx, "foo") reads "online_foo".
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

import com.telrara.livewallpaper.manager.PrefManager;

/**
 * 在线参数. 友盟在线参数服务不在本工程中: 参数读自本地保存的值(key为 "online_" + 参数名), 没有时为"".
 */
public class UmengOnlineUtil {
	private static final String PREFIX = "online_";

	public static void updateOnlineConfig(Context context) {
		LogUtil.i("UmengOnlineUtil", "updateOnlineConfig: no online config service");
	}

	public static String getConfigParam(Context context, String key) {
		return PrefManager.getInstance().getStringFromPrefs(context, PREFIX + key, "");
	}
}
