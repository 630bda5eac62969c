package com.telrara.livewallpaper;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for fragments that expose their RecyclerView, or the older ones their ListView, and accept
 * a scroll listener.
 */
public abstract class ClickTopFragment extends AwpFragment {
	
	protected OnScrollListener mListener;
    public void setOnSrcollListener(OnScrollListener listener) {
    	mListener = listener;
    }
	
	public RecyclerView getRecycleView() {
		return null;
	}

	public ListView getListView() {
		return null;
	}
}
