/*
 * Supplies the main lock screen pages from an array of layout ids and inflates each page on
 * demand. While those pages exist it keeps typed references to the unlock view (page 0), the main
 * view (page 1) and the sliding menu (page 2). instantiateItem sets a reference and destroyItem
 * clears it, so a getter returns null when its page is not attached or when the page's layout root
 * is of another type.
 */
package com.telrara.screenlocker;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.util.ViewUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;

/**
 * The class of adapter for Main ViewPager in Screenlocker
 */
public class SlMainPagerAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	private int[] mLayoutIds;
	private Context mContext;
	private SlStaticUnlockView mSlUnlockView;
	private SlStaticMainView mSlMainView;
	private SlSlidingMenu mSlSlidingMenu;

	public SlMainPagerAdapter(Context context, int[] layoutids) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLayoutIds = layoutids;
	}

	@Override
	public int getCount() {
		// With sliding disabled only the first two layouts are paged; otherwise every id in the
		// array is used, so the array needs at least two entries.
		return SlPrefs.isSldingEnabled(mContext) ? mLayoutIds.length : 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the inflated view itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);

		switch (position) {
		case 0:
			mSlUnlockView = null;
			break;
		case 1:
			mSlMainView = null;
			break;
		case 2:
			mSlSlidingMenu = null;
			break;
		default:
			break;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent, then added to the container explicitly below.
		View view = mInflater.inflate(mLayoutIds[position], null);
		switch (position) {
		case 0:
			// Only the unlock page gets this alpha animation when it is created.
			ViewUtil.startAlphaAnimation(view, 0, 1, 0, false);
			mSlUnlockView = (view instanceof SlStaticUnlockView) ? (SlStaticUnlockView) view
					: null;
			break;
		case 1:
			mSlMainView = (view instanceof SlStaticMainView) ? (SlStaticMainView) view
					: null;
			break;
		case 2:
			mSlSlidingMenu = (view instanceof SlSlidingMenu) ? (SlSlidingMenu) view
					: null;
			break;
		default:
			LogUtil.e(mContext, "instantiateItem", "Unexpected branch!!!");
			break;
		}
		container.addView(view);
		return view;
	}

	@Override
	public float getPageWidth(int position) {
		return (position == 2) ? super.getPageWidth(position)
				: super.getPageWidth(position);
	}

	public SlStaticUnlockView getSlUnlockView() {
		return mSlUnlockView;
	}

	public SlStaticMainView getSlMainView() {
		return mSlMainView;
	}

	public SlSlidingMenu getSlSlidingMenu() {
		return mSlSlidingMenu;
	}
}
