/*
 * A FrameLayout that lays out its children only on its first layout pass and ignores every later
 * one, so children keep their first positions even after a resize or a new measure.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixedFrameLayout extends FrameLayout {

	/**
	 * Counts layout passes taken; it becomes 1 after the first pass and never changes again.
	 */
	private int isCreate = 0;

	public FixedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are laid out only on the first pass
		if (isCreate == 0) {
			isCreate ++;
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
