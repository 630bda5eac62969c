/*
 * Focuses an input box and opens the keyboard after a delay, or hides the keyboard for an
 * activity, handing the input-method work to CommonUtil.
 */
package com.telrara.livewallpaper.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

public class KeyboardUtil {

	/**
	 * delay毫秒后让输入框获得焦点, 选中其中文字并弹出软键盘
	 */
	public static void showSoftInputSelect(final EditText edit, int delay) {
		// postDelayed runs the focus, select and keyboard steps on the view's thread after delay
		// milliseconds.
		edit.postDelayed(new Runnable() {
			@Override
			public void run() {
				edit.requestFocus();
				edit.selectAll();
				CommonUtil.showImm(edit.getContext(), edit);
			}
		}, delay);
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the window's decor view is used, so a non-null view is always
		// passed on.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		CommonUtil.hideImm(activity, view);
	}
}
