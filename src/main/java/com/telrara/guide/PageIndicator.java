/*
 * Contract for an indicator tied to a ViewPager: it is itself a page change listener, can set the
 * current item, accepts a separate page change listener and a last-page callback, and can be told
 * the data changed.
 */
package com.telrara.guide;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int initialPosition);
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	void setOnLastPageListener(OnLastPageListener listener);//最後一頁
	void notifyDataSetChanged();
}
