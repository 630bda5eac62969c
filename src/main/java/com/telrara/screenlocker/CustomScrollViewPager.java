/*
 * A ViewPager that keeps working when its own touch handling or drawing throws, can freeze
 * scrolling, and lets a listener see touch events. The touch and intercept handlers catch
 * exceptions from the base class and report the event as not handled. After a normal touch, or a
 * dispatch that was consumed, the event also goes to the listener, whose return values are
 * ignored. draw reports both exceptions and Errors through CrashlyticsUtil instead of letting them
 * propagate.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.graphics.Canvas;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.utils.LogUtil;

public class CustomScrollViewPager extends ViewPager {

	private float mLastX;
	private float mLastY;
	private OnTouchEventListener mListener;
	private boolean enabled = true;
	private static final String tag = CustomScrollViewPager.class.getSimpleName();
	public CustomScrollViewPager(Context context) {
		super(context);
	}

	public CustomScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void  setOnTouchEventListener(OnTouchEventListener li){
		mListener = li;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean rs = false;
		try {
			rs = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the listener is not called and false is returned.
			return rs;
		}

		if (mListener != null) {
			mListener.onTouchEvent(ev);
		}
		LogUtil.i(tag, "onTouchEvent rs = " + rs);
		return rs;
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean rs = false;
		try {
			rs = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return rs;
		}
		LogUtil.i(tag, "onInterceptTouchEvent rs = " + rs);
		return rs;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean rs = super.dispatchTouchEvent(ev);
		// Only dispatches that the view consumed reach the listener.
		if (mListener != null && rs) {
			mListener.dispatchTouchEvent(ev);
		}
		LogUtil.i(tag, "dispatchTouchEvent rs = " + rs + " action = " + ev.getAction());
		return rs;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		// When scrolling is disabled, the target is replaced by the current offset, so any scroll
		// routed through scrollTo leaves the pages where they are.
		if (!enabled) {
			x = getScrollX();
			y = getScrollY();
		}
		super.scrollTo(x, y);
	}
	
	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
	}
	
	public void setScrollEnable(boolean enable) {
		enabled = enable;
	}
	
	public boolean isScrollEnable() {
		return enabled;
	}
	
	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		} catch (Error e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		}
	}
	
	
	public static interface OnTouchEventListener {

		   public boolean dispatchTouchEvent(MotionEvent ev);
		   public boolean onTouchEvent(MotionEvent ev);
		   public boolean onInterceptTouchEvent(MotionEvent ev);
	}     

}
