/*
 * Lets a parent layout ask whether a touch lands on one of its children.
 */
package com.ixdetro.view.layout;

import android.view.MotionEvent;

/**
 * 可判断触摸事件是否落在子view范围内的ViewGroup
 */
public interface TouchableViewGroup {
	boolean isOnViewTouchScope(MotionEvent event);
}
