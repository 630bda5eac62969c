/*
 * Pager adapter for two pages inflated from the given layout ids: position 0 is the unlock page,
 * which fades in when created, and position 1 is the main page. It keeps references to both page
 * views while they exist so callers can reach them, and clears each one when the pager destroys
 * that page. The views themselves serve as page keys and are matched by identity.
 */
package com.telrara.screenlocker;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.util.ViewUtil;
import com.telrara.livewallpaper.utils.LogUtil;

public class SlSubPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Must hold at least two ids: index 0 is the unlock layout and index 1 the main layout.
	 */
	private int[] mLayoutIds;

	private SlStaticMainView mSlMainView;
	private SlStaticUnlockView mSlUnlockView;

	public SlSubPagerAdapter(Context context, int[] layoutIds) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLayoutIds = layoutIds;
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(mLayoutIds[position], null);
		switch (position) {
		case 0:
			ViewUtil.startAlphaAnimation(view, 0, 1, 0, false);
			// If the inflated root is not of the expected type, the reference stays null.
			mSlUnlockView = view instanceof SlStaticUnlockView ? (SlStaticUnlockView) view : null; 
			break;
		case 1:
			mSlMainView = view instanceof SlStaticMainView ? (SlStaticMainView) view : null; 
			break;
		default:
			LogUtil.e(mContext, "instantiateItem", "Unexpected branch!!!");
			break;
		}
		container.addView(view);
		return view;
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
		default:
			break;
		}
	}

	public SlStaticMainView getSlMainView() {
		return mSlMainView;
	}
	
	public SlStaticUnlockView getSlUnlockView() {
		return mSlUnlockView;
	}

	public void updateSlApps() {
		// Works only while page 1 exists, because mSlMainView is null before instantiateItem
		// creates position 1 and again after destroyItem removes it.
		mSlMainView.updateShortCutApps();
	}
}
