/*
 * A footer for a paging list that turns a PageRecyclerView.PageState into the visibility of itself
 * and of its inner loading and end rows. It starts in Loadable, which means hidden. The owner
 * drives it through setState and reads it back with getState.
 */
package com.telrara.novel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrara.livewallpaper.R;

public class PageLoadingView extends RelativeLayout {

    /**
     * Last state applied. It is null only until initView makes its first setState call.
     */
    private PageRecyclerView.PageState mState;

    public PageLoadingView(Context context) {
        super(context);
        initView(context, null);
    }

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private LinearLayout layout_loading;
    private LinearLayout layout_end;

    private void initView(Context ctx, AttributeSet attrs) {
        LayoutInflater.from(ctx).inflate(R.layout.page_loading_footer, this);
        layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
        layout_end = (LinearLayout) findViewById(R.id.layout_end);
        // mState is still null here, so this first call passes the equality guard and hides the
        // footer.
        setState(PageRecyclerView.PageState.Loadable);
    }

    public void setState(PageRecyclerView.PageState state) {
        // Setting the same state again returns early and touches no visibility.
        if (state == mState)
            return;
        mState = state;
        switch (mState) {
            case Loadable:
                setVisibility(GONE);
                break;
            case Loading:
                setVisibility(VISIBLE);
                layout_loading.setVisibility(VISIBLE);
                layout_end.setVisibility(GONE);
                break;
            // Loading and End switch the inner loading and end layouts. The other states change just
            // the footer's own visibility.
            case End:
                setVisibility(VISIBLE);
                layout_loading.setVisibility(GONE);
                layout_end.setVisibility(VISIBLE);
                break;
            // The inner rows keep whatever Loading or End last set. After End, switching to Empty
            // still shows the end row.
            case Empty:
                setVisibility(VISIBLE);
                break;
        }
    }

    public PageRecyclerView.PageState getState() {
        return mState;
    }
}
