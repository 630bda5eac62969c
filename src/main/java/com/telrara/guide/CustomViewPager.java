package com.telrara.guide;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Guide pager that keeps every guide page alive, so the last page is not destroyed (and its
 * onDestroy work not run) while the user swipes back and forth.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int count) {
		setOffscreenPageLimit(Math.max(1, count - 1));
	}
}
