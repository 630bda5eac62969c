/*
 * A scroll listener requests the next page once for each Loadable state. It switches to Loading
 * before it calls onLoadNext, so later scrolls do not repeat the request until the caller sets
 * Loadable again. setState also passes the state to a PageRecyclerAdapter so that its footer
 * follows.
 */
package com.telrara.novel.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrara.novel.adapter.PageRecyclerAdapter;

/**
 * The paged RecyclerView with the state of its next page: scrolled to the end while Loadable, it
 * asks its listener for the next page; the adapter's footer shows the state.
 */
public class PageRecyclerView extends com.telrara.view.PageRecyclerView {

    public enum PageState {
        Loadable, Loading, End, Empty
    }

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private OnLoadNextListener mLoadNextListener;
    /**
     * Starts as Loadable so the first scroll to the end can request a page.
     */
    private PageState mState = PageState.Loadable;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                // Only a LinearLayoutManager or one of its subclasses is checked. The end is
                // reached when the last visible position is the adapter's last item, for example
                // position 19 of 20. With an empty adapter, -1 >= -1 also holds.
                if (mState == PageState.Loadable && mLoadNextListener != null && getAdapter() != null
                        && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
                    // The state is set before the callback, so a setState made inside onLoadNext
                    // takes effect and further onScrolled calls stop matching.
                    setState(PageState.Loading);
                    mLoadNextListener.onLoadNext();
                }
            }
        });
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public void setState(PageState state) {
        mState = state;
        // An adapter of any other type does not see the state.
        if (getAdapter() instanceof PageRecyclerAdapter) {
            ((PageRecyclerAdapter) getAdapter()).setState(state);
        }
    }
}
