/*
 * Holder for the list's last row. It keeps the row as a PageLoadingView when it is one and
 * forwards each paging state to it; for any other view, setState does nothing.
 */
package com.telrara.novel.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.telrara.novel.widget.PageLoadingView;
import com.telrara.novel.widget.PageRecyclerView;

public class LoadingFooterViewHolder extends RecyclerView.ViewHolder {
    private PageLoadingView loadingView;

    public LoadingFooterViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {

        if (itemView instanceof PageLoadingView) {
            loadingView = (PageLoadingView) itemView;
        }
    }

    public void setState(PageRecyclerView.PageState mState) {
        if (loadingView != null) {
            loadingView.setState(mState);
        }
    }
}
