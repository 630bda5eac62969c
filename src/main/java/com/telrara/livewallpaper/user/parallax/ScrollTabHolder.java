/*
 * A contract for passing list scroll events and scroll adjustments between tab pages.
 */
package com.telrara.livewallpaper.user.parallax;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

}
