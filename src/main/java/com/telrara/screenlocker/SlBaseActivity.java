/*
 * Base activity for the screen-locker screens. On create it starts crash reporting, then sets up
 * IxdetroAnalysis and logs a page event. On resume and pause it reports to MobclickAgent; on pause
 * it also reports to IxdetroAnalysis.
 */
package com.telrara.screenlocker;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class SlBaseActivity extends FragmentActivity{
	private static final String tag = SlBaseActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Catches Error as well as Exception, so a failure to start crash reporting is only logged
		// and creation carries on.
		try {
			CrashlyticsUtil.startCrashlytic(this);
		} catch (Exception e) {
			LogUtil.i(this, e != null ? e.getMessage() : "");
		} catch (Error e) {
			LogUtil.i(this, e != null ? e.getMessage() : "");
		}
		IxdetroAnalysis.init(this);
		IxdetroAnalysis.eventPage(this, getPage());
	}
	@Override
	protected void onResume() {
		LogUtil.i(tag, "onresume");
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		LogUtil.i(tag, "onPause");
		super.onPause();
		MobclickAgent.onPause(this);
		IxdetroAnalysis.onBackPressed(this);
	}
	/**
	 * Page name used for the analytics event; subclasses may override it.
	 */
	protected String getPage() {
		return getClass().getSimpleName();
	}
}
