/*
 * A Scroller that makes every scroll last one duration, set through setFixedDuration. Both
 * startScroll overloads pass mDuration to the base five-argument method and discard any duration
 * the caller asks for.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可以控制ViewPager滚动速度的Scroller
 */
public class FixedSpeedScroller extends Scroller {

	/**
	 * 固定封面切换速度
	 */
	private int mDuration = 0;

	public FixedSpeedScroller(Context context) {
		super(context);

	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);

	}
	
	public void setFixedDuration(int fixedDuration) {
		mDuration = fixedDuration;
	}


	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {

		// The duration argument is dropped. Until setFixedDuration is called, mDuration is 0.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);

	}
}
