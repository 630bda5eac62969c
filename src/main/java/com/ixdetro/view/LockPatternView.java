/*
 * Turns touch drags into a nine-dot unlock pattern. onTouchEvent records the dots the finger
 * passes over into mCells, onDraw paints the dots and the lines joining them in that order, and
 * lifting the finger sends the indices to the listener as a string. mCells and mError are the
 * shared state: clearPassword resets both, and markError paints the current pattern red until a
 * delayed clear posted through mClear runs.
 */
package com.ixdetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine-dot pattern pad. A drag joins dots; when the finger lifts, the listener gets the joined
 * dots as a string of their indices, 0 to 8 row by row (e.g. "0125").
 */
public class LockPatternView extends View {

	/**
	 * Dots joined so far, in touch order; each index from 0 to 8 appears at most once.
	 */
	private final List<Integer> mCells = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnInputListener mListener;
	private boolean mError;
	private float mTouchX, mTouchY;

	/**
	 * One shared instance, so removeCallbacks can cancel a clear that is still pending.
	 */
	private final Runnable mClear = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(8);
	}

	public void setOnInputListener(OnInputListener listener) {
		mListener = listener;
	}

	public void clearPassword() {
		// Cancels any pending delayed clear, so it cannot wipe a pattern started after this reset.
		removeCallbacks(mClear);
		mCells.clear();
		mError = false;
		invalidate();
	}

	public void clearPassword(long delay) {
		if (delay > 0) {
			// Removing first keeps at most one clear pending, so repeated calls restart the delay
			// instead of stacking.
			removeCallbacks(mClear);
			postDelayed(mClear, delay);
		} else {
			clearPassword();
		}
	}

	/**
	 * Shows the drawn pattern as wrong, then clears it after the delay.
	 */
	public void markError(long delay) {
		mError = true;
		invalidate();
		clearPassword(delay);
	}

	private float cellW() {
		return getWidth() / 3f;
	}

	private float cellH() {
		return getHeight() / 3f;
	}

	private float centerX(int cell) {
		return (cell % 3 + 0.5f) * cellW();
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * cellH();
	}

	private int cellAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// A touch counts only within a third of a cell from a dot's center on each axis; in a
			// 300 px wide view the cells are 100 px, so x must be within 33.3 px of 50, 150 or
			// 250.
			if (Math.abs(x - centerX(i)) < cellW() / 3 && Math.abs(y - centerY(i)) < cellH() / 3) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Drops the previous pattern, including one still shown in red.
			clearPassword();
			// fall through: the first dot may be under the finger
		case MotionEvent.ACTION_MOVE:
			int cell = cellAt(mTouchX, mTouchY);
			// Gaps between dots give -1 and are skipped, and a dot already joined is never added
			// again.
			if (cell >= 0 && !mCells.contains(cell)) {
				mCells.add(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap that touched no dot sends nothing.
			if (!mCells.isEmpty() && mListener != null) {
				StringBuilder sb = new StringBuilder();
				for (int c : mCells) {
					sb.append(c);
				}
				mListener.onInput(sb.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is a sixth of the smaller cell side; 300 x 300 cells give a radius of 50.
		float radius = Math.min(cellW(), cellH()) / 6;
		for (int i = 0; i < 9; i++) {
			mPaint.setColor(!mCells.contains(i) ? Color.LTGRAY : (mError ? Color.RED : Color.WHITE));
			canvas.drawCircle(centerX(i), centerY(i), radius, mPaint);
		}
		mPaint.setColor(mError ? Color.RED : Color.WHITE);
		// Each segment joins a dot to the one before it, so a pattern with zero or one dot draws
		// no lines.
		for (int i = 1; i < mCells.size(); i++) {
			canvas.drawLine(centerX(mCells.get(i - 1)), centerY(mCells.get(i - 1)), centerX(mCells.get(i)),
					centerY(mCells.get(i)), mPaint);
		}
	}

	public interface OnInputListener {
		void onInput(String input);
	}
}
