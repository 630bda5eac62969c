/*
 * Watches its own scrolling. onScroll records whether the last row is in view and forwards the
 * event to the internal scroll listener. When scrolling stops at the end, onScrollStateChanged
 * asks for the next page, but only if nothing is loading and no-more is off. mIsLoading blocks
 * further requests until onLoadMoreComplete, so the owner must call it after each load, whether it
 * succeeded or failed. A single footer TextView shows the loading, no-more and no-result texts.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

/**
 * ListView that asks its listener for the next page when scrolled to the end, showing "loading"
 * in a footer until onLoadMoreComplete, or "no more" after showNoMore(true).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnInternalScrollListener {
		void onInternalScollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		/** Whether the first row (the header) is in view. */
		void headView(boolean show);
	}

	private OnLoadMoreListener mLoadMoreListener;
	private OnInternalScrollListener mInternalScrollListener;
	private TextView mFooter;
	private boolean mIsLoading;
	private boolean mNoMore;
	private boolean mAtEnd;

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(0, padding, 0, padding);
		mFooter.setVisibility(GONE);
		// The footer is not selectable. It is added in the constructor so it is in place before
		// any setAdapter call.
		addFooterView(mFooter, null, false);
		// Registers this view as its own scroll listener. A later setOnScrollListener call from
		// outside would replace it and stop load-more, so outside code should use
		// setOnInternalScrollListener instead.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setOnInternalScrollListener(OnInternalScrollListener listener) {
		mInternalScrollListener = listener;
	}

	public void showNoMore(boolean noMore) {
		// While mNoMore is set, requests are blocked, and handleResult and onLoadMoreComplete
		// leave the footer text showing.
		mNoMore = noMore;
		if (noMore) {
			mFooter.setText(R.string.load_more_no_more);
			mFooter.setVisibility(VISIBLE);
		} else {
			mFooter.setVisibility(GONE);
		}
	}

	/** The first page came back empty: the footer says there is nothing yet. */
	public void handleNoResult() {
		// Changes only the footer; mNoMore and mIsLoading stay as they were.
		mFooter.setText(R.string.load_more_no_result);
		mFooter.setVisibility(VISIBLE);
	}

	public void handleResult() {
		if (!mNoMore) {
			mFooter.setVisibility(GONE);
		}
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
		if (!mNoMore) {
			mFooter.setVisibility(GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mInternalScrollListener != null) {
			mInternalScrollListener.onInternalScollStateChanged(view, scrollState);
		}
		// Needs all five: the scroll is idle, the end is in view, no load is running, more pages
		// remain and a listener is set.
		if (scrollState == SCROLL_STATE_IDLE && mAtEnd && !mIsLoading && !mNoMore && mLoadMoreListener != null) {
			// Set before the callback, so a listener that finishes synchronously and calls
			// onLoadMoreComplete leaves the flag cleared.
			mIsLoading = true;
			mFooter.setText(R.string.load_more_loading);
			mFooter.setVisibility(VISIBLE);
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer row even while it is GONE; e.g. 20 rows plus the
		// footer give 21, and first 15 with 6 visible gives 21 >= 21.
		mAtEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mInternalScrollListener != null) {
			mInternalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// The header counts as showing whenever position 0 is the first visible row, even if
			// it is only partly in view.
			mInternalScrollListener.headView(firstVisibleItem == 0);
		}
	}
}
