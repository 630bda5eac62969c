/*
 * A LinearLayout that turns height changes of more than 100 pixels into keyboard open or close
 * callbacks, and echoes each computeScroll pass to an optional scroll listener.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinearLayout extends LinearLayout {

	public interface InputChangedListener {
		/* 输入法已经弹出 */
		void openInput();

		/* 输入法已经隐藏 */
		void closeInput();
	}

	public interface OnScrollListener {
		void onComputeScroll();
	}

	private InputChangedListener mInputChangedlistener;

	private OnScrollListener mScroolListener;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputListener(InputChangedListener listener) {
		mInputChangedlistener = listener;
	}

	public void setOnScrollListener(OnScrollListener l) {
		mScroolListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Growth above 100 pixels means closeInput and shrinkage above 100 pixels means openInput;
		// the listener runs before super.onSizeChanged.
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
		// Runs after super.computeScroll on every scroll computation pass.
		if (mScroolListener != null) {
			mScroolListener.onComputeScroll();
		}
	}
}
