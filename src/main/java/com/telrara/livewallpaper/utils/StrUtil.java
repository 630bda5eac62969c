/*
 * Takes a path's file name without a .zip ending, and reads the status code and message of a
 * server JSON answer through HttpCodeBean.
 */
package com.telrara.livewallpaper.utils;

import com.telrara.livewallpaper.data.HttpCodeBean;

public class StrUtil {

	/**
	 * 从壁纸路径中取出壁纸id, 如 /sdcard/xx/local/123.zip 得到 123
	 */
	public static String getSubString(String lwpPath) {
		if (lwpPath == null) {
			return "";
		}
		// lastIndexOf gives -1 when there is no slash, so the whole string is kept: "123.zip"
		// gives "123".
		String name = lwpPath.substring(lwpPath.lastIndexOf('/') + 1);
		if (name.endsWith(".zip")) {
			name = name.substring(0, name.length() - ".zip".length());
		}
		return name;
	}

	public static int getCodeFromJSON(String json) {
		try {
			return HttpCodeBean.getCodeBean(json).code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 stands for an answer that getCodeBean could not parse.
		return -1;
	}

	public static String getMsgFromJSON(String json) {
		try {
			return HttpCodeBean.getCodeBean(json).msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
