package com.telrara.livewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for fragments that expose their RecyclerView and accept a scroll listener.
 */
public abstract class ClickTopFragment extends AwpFragment {
	
	protected OnScrollListener mListener;
    public void setOnSrcollListener(OnScrollListener listener) {
    	mListener = listener;
    }
	
	public abstract RecyclerView getRecycleView();
}
