/*
 * Overrides two default view-helper calls to forward setScrollX and isHardwareAccelerated straight
 * to the wrapped view.
 */
package com.telrara.library.util.v14;

import android.view.View;

import com.telrara.library.util.ViewHelperFactory;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

	public ViewHelper14(View v) {
		super(v);
	}

	@Override
	public void setScrollX(int scrollX) {
		view.setScrollX(scrollX);
	}

	@Override
	public boolean isHardwareAccelerated() {
		return view.isHardwareAccelerated();
	}

}
