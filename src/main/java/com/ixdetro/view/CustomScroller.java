package com.ixdetro.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose interpolator can be left out per scroll: startScroll(..., false) runs at an
 * even speed, startScroll(..., true) through the interpolator given at construction.
 */
public class CustomScroller extends Scroller {

	private final SwitchInterpolator mInterpolator;

	public CustomScroller(Context context, Interpolator interpolator) {
		this(context, new SwitchInterpolator(interpolator));
	}

	private CustomScroller(Context context, SwitchInterpolator interpolator) {
		super(context, interpolator);
		mInterpolator = interpolator;
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration, boolean useInterpolator) {
		mInterpolator.enabled = useInterpolator;
		startScroll(startX, startY, dx, dy, duration);
	}

	private static class SwitchInterpolator implements Interpolator {
		private final Interpolator mInner;
		boolean enabled = true;

		SwitchInterpolator(Interpolator inner) {
			mInner = inner;
		}

		@Override
		public float getInterpolation(float input) {
			return enabled && mInner != null ? mInner.getInterpolation(input) : input;
		}
	}
}
