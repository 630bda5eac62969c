/*
 * Adds to ViewHelper14 a direct pass-through of postOnAnimation to the wrapped view.
 */
package com.telrara.library.util.v16;

import android.view.View;

import com.telrara.library.util.v14.ViewHelper14;

public class ViewHelper16 extends ViewHelper14 {

	public ViewHelper16(View v) {
		super(v);
	}

	@Override
	public void postOnAnimation(Runnable action) {
		view.postOnAnimation(action);
	}
}
