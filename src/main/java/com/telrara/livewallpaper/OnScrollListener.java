/*
 * Callback reporting a list view's first visible item, visible count and total count.
 */
package com.telrara.livewallpaper;

import android.widget.AbsListView;

public interface OnScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
