/*
 * A LinearLayout that routes framework callbacks to optional listeners. A height shrink or growth
 * of more than 100 pixels reports keyboard open or close, computeScroll is echoed, and every
 * layout pass reports the measured size. A dispatch listener may swallow touch events before the
 * normal child dispatch runs. Each hook holds one listener, replaced by its setter and disabled by
 * null.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SLResizeLinearLayout extends LinearLayout {

	public interface InputChangedListener {
		void openInput();

		void closeInput();
	}

	public interface OnScrollListener {
		void onComputeScroll();
	}

	public interface OnLayoutListener {
		void onLayoutSize(int w, int h);
	}
	
	public interface OnDispatchTouchListener {
		boolean onDispatchTouchEvent(MotionEvent event);
	}

	private InputChangedListener mInputChangedlistener;
	private OnScrollListener mScroolListener;
	private OnLayoutListener mLayoutListener;
	private OnDispatchTouchListener mDispatchTouchListener; 

	public SLResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputListener(InputChangedListener listener) {
		mInputChangedlistener = listener;

	}

	public void setOnScrollListener(OnScrollListener l) {
		mScroolListener = l;
	}

	public void setOnLayoutListener(OnLayoutListener l) {
		mLayoutListener = l;
	}
	
	public void setOnDispatchTouchListener(OnDispatchTouchListener l){
		mDispatchTouchListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: shrinking from 1800 to 1100 gives oldh - h = 700, which is over 100, so
		// openInput fires; a shift of 100 or less is ignored in both directions.
		if (null != mInputChangedlistener) {
			if ((h - oldh) > 100) {
				mInputChangedlistener.closeInput();
			} else if ((oldh - h) > 100) {
				mInputChangedlistener.openInput();
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroolListener != null) {
			mScroolListener.onComputeScroll();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mLayoutListener != null) {
			// This is called after super.onLayout has placed the children, so getWidth and
			// getHeight reflect the finished pass.
			mLayoutListener.onLayoutSize(getWidth(), getHeight());
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A true result stops dispatch here and returns true to the parent; otherwise the event
		// continues through the standard LinearLayout dispatch.
		if(mDispatchTouchListener!=null){
			if(mDispatchTouchListener.onDispatchTouchEvent(ev)){
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

}
