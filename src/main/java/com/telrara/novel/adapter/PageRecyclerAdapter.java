/*
 * Base adapter holding the paging state, which starts at Loadable. setState stores the new state
 * and refreshes every row so a footer can show the change.
 */
package com.telrara.novel.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.telrara.novel.widget.PageRecyclerView;

public abstract class PageRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected PageRecyclerView.PageState mState = PageRecyclerView.PageState.Loadable;

    public void setState(PageRecyclerView.PageState state) {
        mState = state;
        notifyDataSetChanged();
    }

    public PageRecyclerView.PageState getState() {
        return mState;
    }

}
