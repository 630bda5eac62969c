/*
 * A RelativeLayout with four optional hooks. Height changes beyond 100 pixels are reported as
 * keyboard open or close, and each computeScroll pass is echoed. The size is reported after every
 * layout pass, and a touch listener is consulted before standard dispatch and can consume the
 * event. Listeners are stored one per field, so a new setter call replaces the old one and null
 * switches that hook off.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SLResizeRelativeLayout extends RelativeLayout {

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

	public SLResizeRelativeLayout(Context context, AttributeSet attrs) {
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
		if (null != mInputChangedlistener) {
			// Growing from 1100 to 1800 gives h - oldh = 700, which is over 100, so closeInput
			// fires; equal heights or a difference of 100 or less trigger neither branch.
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
			// The size is reported only after super.onLayout, so the children are already
			// positioned.
			mLayoutListener.onLayoutSize(getWidth(), getHeight());
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If the listener returns true, the event is consumed and reported as handled; a false
		// return, or no listener, leaves dispatch to RelativeLayout.
		if(mDispatchTouchListener!=null){
			if(mDispatchTouchListener.onDispatchTouchEvent(ev)){
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

}
