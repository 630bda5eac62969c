package com.telrara.screenlocker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the apps not chosen as lock-screen shortcuts in SlShortcutActivity.
 */
public class SlOtherGridView extends GridView {

	public SlOtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
