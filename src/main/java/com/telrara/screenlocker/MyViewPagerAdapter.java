/*
 * Serves a fixed list of prebuilt GridViews as pager pages. Each view is also the key of its own
 * page, so isViewFromObject compares by identity.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the app picker: one GridView a page.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private List<GridView> mViews;

	public MyViewPagerAdapter(Context context, List<GridView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same GridView instance is added again each time its page is instantiated;
		// destroyItem removes it first, so it never has two parents.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
