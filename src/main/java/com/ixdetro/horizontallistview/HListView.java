package com.ixdetro.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's item views that scrolls horizontally. The row is rebuilt whenever the
 * adapter reports a change; the views already in the row are handed back to getView.
 */
public class HListView extends AbsHListView {
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRow();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Scrolls the item at position to the start of the row.
	 */
	public void setSelection(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				if (position < mRow.getChildCount()) {
					scrollTo(mRow.getChildAt(position).getLeft(), 0);
				}
			}
		});
	}

	private void fillRow() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
			View item = mAdapter.getView(i, old, mRow);
			// the row lays its items out by the size they ask for
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			if (lp != null && !(lp instanceof LinearLayout.LayoutParams)) {
				item.setLayoutParams(new LinearLayout.LayoutParams(lp.width, lp.height));
			}
			if (item != old) {
				if (old != null) {
					mRow.removeViewAt(i);
				}
				mRow.addView(item, i);
			}
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(HListView.this, v, position, mAdapter.getItemId(position));
					}
				}
			});
		}
		while (mRow.getChildCount() > count) {
			mRow.removeViewAt(count);
		}
	}
}
