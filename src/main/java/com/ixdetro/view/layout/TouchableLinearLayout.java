/*
 * A LinearLayout that intercepts touches falling outside its children's on-screen bounds and
 * handles them itself, while touches on a child still reach that child. isOnViewTouchScope tests
 * whether a point lies on a child, recursing into children that implement TouchableViewGroup.
 * onInterceptTouchEvent uses the negation of the same test. Both methods use raw screen
 * coordinates, so nesting depth does not change the hit test.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TouchableLinearLayout extends LinearLayout implements
		TouchableViewGroup {

	public TouchableLinearLayout(Context context) {
		super(context);
	}

	public TouchableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchableLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 判断是否在view触摸范围内
	 */
	@Override
	public boolean isOnViewTouchScope(MotionEvent event) {
		// Children are checked in index order, and the first whose edge-inclusive screen rectangle
		// contains the point decides; for example, a child at (0,200) sized 300x100 contains the
		// raw point (150,300).
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getWidth();
			int height = child.getHeight();
			int location[] = new int[2];
			child.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			float rawx = event.getRawX();
			float rawy = event.getRawY();
			if (rawx >= x && rawx <= x + width && rawy >= y
					&& rawy <= y + height) {
				if (child instanceof TouchableViewGroup) {
					return ((TouchableViewGroup) child)
							.isOnViewTouchScope(event);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			return judgeInterceptTouchOnMotionEvent(ev);
		// 移动
		case MotionEvent.ACTION_MOVE:
			return judgeInterceptTouchOnMotionEvent(ev);
			// 抬起
		case MotionEvent.ACTION_UP:
			return judgeInterceptTouchOnMotionEvent(ev);
		// 信息中断
		case MotionEvent.ACTION_CANCEL:
			return judgeInterceptTouchOnMotionEvent(ev);
		default:
			// Any other action value, such as ACTION_POINTER_DOWN, is intercepted without a hit
			// test.
			return true;
		}
	}

	private boolean judgeInterceptTouchOnMotionEvent(MotionEvent ev) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean isViewGroup = (child instanceof ViewGroup) ? true : false;
			int width = child.getWidth();
			int height = child.getHeight();
			int location[] = new int[2];
			child.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			float rawx = ev.getRawX();
			float rawy = ev.getRawY();
			if (rawx >= x && rawx <= x + width && rawy >= y
					&& rawy <= y + height) {
				// Over a nested touchable group, this layout intercepts only if that group reports
				// no child under the point; over a plain child it returns false so the child keeps
				// the event.
				if (child instanceof TouchableViewGroup) {
					return !((TouchableViewGroup) child)
							.isOnViewTouchScope(ev);
				}
				return false;
			}
		}
		// No child was hit, so returning true sends the rest of the gesture to this layout's own
		// onTouchEvent.
		return true;
	}
}
