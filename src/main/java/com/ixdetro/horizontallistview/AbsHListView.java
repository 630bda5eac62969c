package com.ixdetro.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The size an item view asks for in the row.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
