/*
 * Forwards framework callbacks to optional listeners. A height change of more than 100 pixels
 * becomes a keyboard open or close event, each computeScroll pass is echoed, and each layout pass
 * reports the final size. Setting a listener replaces the previous one, and null turns that
 * callback off.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResizeFrameLayout extends FrameLayout {

	public interface InputChangedListener {
		void openInput();

		void closeInput();
	}

	public interface OnScrollListener {
		void onComputeScroll();
	}

	public interface OnLayoutListener {
		void onLayout(int w, int h);
	}

	private InputChangedListener mInputChangedlistener;

	private OnScrollListener mScroolListener;
	private OnLayoutListener mLayoutListener;

	public ResizeFrameLayout(Context context, AttributeSet attrs) {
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

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A drop from 1800 to 1100 gives oldh - h = 700, which is over 100, so openInput fires;
		// changes of 100 or less report nothing.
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
			// The size is read after super has placed the children.
			mLayoutListener.onLayout(getWidth(), getHeight());
		}
	}

}
