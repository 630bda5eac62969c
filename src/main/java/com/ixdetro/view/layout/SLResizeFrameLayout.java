/*
 * A FrameLayout that hands framework callbacks to optional listeners. Height changes of more than
 * 100 pixels become keyboard open or close events, computeScroll passes are echoed, and each
 * layout pass reports the final width and height. A listener can also claim touch dispatch before
 * any child sees the event. Each setter replaces the stored listener, and null disables that hook.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SLResizeFrameLayout extends FrameLayout {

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

	public SLResizeFrameLayout(Context context, AttributeSet attrs) {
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
		// Example: growing from 1100 to 1800 gives h - oldh = 700, which is over 100, so
		// closeInput fires; a change of exactly 100 fires nothing.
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
			// Width and height are read after super.onLayout, so they match the pass just
			// completed.
			mLayoutListener.onLayoutSize(getWidth(), getHeight());
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A listener returning true consumes the event, so neither the children nor this layout's
		// own touch handling receive it; returning false falls through to normal dispatch.
		if(mDispatchTouchListener!=null){
			if(mDispatchTouchListener.onDispatchTouchEvent(ev)){
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

}
