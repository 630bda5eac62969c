/*
 * A RelativeLayout that takes touch events for itself when they land outside every child's
 * on-screen rectangle and lets them pass to a child otherwise. isOnViewTouchScope reports whether
 * a raw screen point hits a child, descending into nested TouchableViewGroup children.
 * onInterceptTouchEvent intercepts exactly when that same test fails for the down, move, up and
 * cancel actions. Because RelativeLayout children can overlap, the lowest-index child containing
 * the point decides.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class TouchableRelativeLayout extends RelativeLayout implements TouchableViewGroup {
	
	public TouchableRelativeLayout(Context context) {
		super(context);
	}
	
	public TouchableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TouchableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 判断是否在view触摸范围内
	 */
	@Override
	public boolean isOnViewTouchScope(MotionEvent event) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			int width = child.getWidth();
			int height = child.getHeight();
			int location[] = new int[2];
			child.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			float rawx = event.getRawX();
			float rawy = event.getRawY();
			// The bounds include both edges: a child at screen (0,200) with height 100 matches raw
			// y values from 200 to 300.
			if (rawx >= x && rawx <= x + width && rawy >= y && rawy <= y + height) {
				if (child instanceof TouchableViewGroup) {
					// The result comes only from the nested group's own children, so a point on
					// that group's empty area counts as a miss.
					return ((TouchableViewGroup) child).isOnViewTouchScope(event);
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
			// Action values not listed above, including pointer-down and pointer-up actions that
			// carry index bits, are always intercepted.
			return true;
		}
    }
	
	private boolean judgeInterceptTouchOnMotionEvent(MotionEvent ev) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			boolean isViewGroup = (child instanceof ViewGroup)?true:false;
			int width = child.getWidth();
			int height = child.getHeight();
			int location[] = new int[2];
			child.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			float rawx = ev.getRawX();
			float rawy = ev.getRawY();
			if (rawx >= x && rawx <= x + width && rawy >= y && rawy <= y + height) {
				if (child instanceof TouchableViewGroup) {
					// The nested group's answer is negated, so a point on one of its children is
					// not intercepted and reaches it.
					return !((TouchableViewGroup) child).isOnViewTouchScope(ev);
				}
				return false;
			}
		}
		// Returning true makes this layout's onTouchEvent receive the gesture instead of a child.
		return true;
	}
}
