/*
 * A base fragment that keeps a ScrollTabHolder for subclasses and ignores its own scroll
 * callbacks; subclasses still implement adjustScroll.
 */
package com.telrara.livewallpaper.user.parallax;

import android.widget.AbsListView;

import com.telrara.livewallpaper.AwpFragment;

public abstract class ScrollTabHolderFragment extends AwpFragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * Left empty, so subclasses that don't track list scrolling need no override.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    	
    }

}
