/*
 * Static entry points that pass application contexts on to AnalysisPage and AnalysisServiceVisit.
 * event and eventHasEventURL take their context from FloatApplication.getInstance() rather than
 * from the caller.
 */
package com.ixdetro.analysis;

import android.app.Activity;
import android.content.Context;

import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计入口: 事件和页面记到 AnalysisPage 里成批发送, 访问和心跳走 AnalysisServiceVisit
 */
public class IxdetroAnalysis {
	private static final String TAG = "IxdetroAnalysis";

	public static void init(Activity activity) {
		AnalysisPage.initAnalysis(activity.getApplicationContext());
	}

	/** 事件, 如 event("cl_panel", "wlan") */
	public static void event(String... args) {
		AnalysisPage.addPage(FloatApplication.getInstance(), "event", args);
	}

	/** 带 url 的事件, 如下载的 apk 地址 */
	public static void eventHasEventURL(String key, String... urls) {
		AnalysisPage.addPage(FloatApplication.getInstance(), key, urls);
	}

	/** 页面浏览 */
	public static void eventPage(Context context, String... urls) {
		AnalysisPage.addPage(context.getApplicationContext(), urls);
	}

	/** 离开页面时发送已记下的记录 */
	public static void onBackPressed(Activity activity) {
		AnalysisPage.sendPage(activity.getApplicationContext());
	}

	public static void sendVisit(Context context) {
		// With a null listener, the outcome of this visit is not recorded anywhere.
		AnalysisServiceVisit.sendVisit(context.getApplicationContext(), null);
	}

	/** 心跳, 每天只成功发送一次, prefKey 记下发送成功的日期 */
	public static void sendHeartVisit(final Context context, AnalysisVisit.HeartType type, final String prefKey) {
		// Formatted in the device's default time zone, so the day turns over at local midnight; a
		// stored value equal to this string skips the send.
		final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		if (today.equals(AnalysisUtil.getStringFromPerf(context, prefKey, null))) {
			return;
		}
		LogUtil.i(TAG, "sendHeartVisit " + type);
		AnalysisServiceVisit.sendVisit(context.getApplicationContext(), new AnalysisServiceVisit.SendListener() {
			@Override
			public void onSendSucc() {
				// The date is written only on success, so a failed send is tried again on the next
				// call the same day.
				AnalysisUtil.putStringToPerf(context, prefKey, today);
			}

			@Override
			public void onSendFailed() {
			}
		});
	}
}
