/*
 * A RelativeLayout that detects keyboard open and close from height changes and echoes
 * computeScroll to an optional listener. An open is measured against the height captured at the
 * first draw, not against the previous size. The threshold is the value DeviceUtil.dp2px returns
 * for 60.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telrara.livewallpaper.utils.DeviceUtil;

public class ResizeRelativeLayout extends RelativeLayout {

	public interface InputChangedListener {
		/* 输入法已经弹出 */
		void openInput();

		/* 输入法已经隐藏 */
		void closeInput();
	}

	public interface OnScrollListener {
		void onComputeScroll();
	}

	/**
	 * Height seen at the first pre-draw. It stays 0 until then, so initHeight - h is negative and
	 * no openInput can fire earlier.
	 */
	private int initHeight;
	private int mHeight;

	private InputChangedListener mInputChangedlistener;

	private OnScrollListener mScroolListener;

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeight = DeviceUtil.dp2px(getContext(), 60.0F);
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				initHeight=getHeight();
				// The listener removes itself after one capture so later resizes don't overwrite
				// the reference height; returning true lets that first draw proceed.
				getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	public void setOnInputListener(InputChangedListener listener) {
		mInputChangedlistener = listener;
	}

	public void setOnScrollListener(OnScrollListener l) {
		mScroolListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (null != mInputChangedlistener) {
			// A close compares with the previous height, but an open compares with initHeight, so
			// several small shrinks that add up to the threshold still report openInput.
			if ((h - oldh) >= mHeight) {
				mInputChangedlistener.closeInput();
			} else if ((initHeight - h) >= mHeight) {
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

}
