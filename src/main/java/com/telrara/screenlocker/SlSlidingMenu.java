/*
 * Lock-screen panel layout that reports when it is selected. onSelected logs and sends the
 * locker_sliding_selected event through MobclickAgent, while onUnselected only logs.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class SlSlidingMenu extends LinearLayout {

	/**
	 * Intent action names, public and non-final, so any class can read or reassign them.
	 */
	public static String LAUNCH_VIDEO = "com.telrara.livewallpaper.ACTION_LAUNCH_VIDEO";
	public static String LAUNCH_NEWS = "com.telrara.livewallpaper.ACTION_LAUNCH_NEWS";
	
	public SlSlidingMenu(Context context) {
		super(context);
	}

	public SlSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlSlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews runs only after the XML children have been inflated, so child lookups inside
		// it find them.
		LogUtil.e(this, "onFinishInflate");
		initViews();
	}

	private void initViews() {

	}

	public void onUnlock() {

	}

	public void onSelected() {
		LogUtil.e(this, "onSelected");
		MobclickAgent.onEvent(getContext(), "locker_sliding_selected");
	}

	public void onUnselected() {
		LogUtil.e(this, "onUnselected");
	}
}
