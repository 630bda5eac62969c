/*
 * Logs the download-completed and install-completed events that the ad library's receiver base
 * class delivers, with the string each event supplies, under one fixed log tag.
 */
package com.ixdetro.ad.third.receive;

import android.content.Context;

import com.ixdetro.ad.third.util.LogUtil;
import com.xiaomi.ad.app.AppDownloadInstallReceiver;

public class XiaoMiReceiver extends AppDownloadInstallReceiver {
	private static final String tag = "XiaoMiReceiver";

	@Override
	protected void onDownloadCompleted(Context context,String s) {
		LogUtil.i(tag, "onDownloadCompleted" + " s = " + s);
	}

	@Override
	protected void onInstallCompleted(Context context,String s) {
		LogUtil.i(tag, "onInstallCompleted" + " s = " + s);
	}
}
