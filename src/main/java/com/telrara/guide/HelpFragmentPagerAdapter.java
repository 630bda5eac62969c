/*
 * Routes FragmentPagerAdapter's getItem and getCount to the abstract getHelpItem and getHelpCount,
 * so a subclass supplies the pages and their count while the base adapter creates and keeps the
 * fragments.
 */
package com.telrara.guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter over the help pages that a subclass supplies.
 */
public abstract class HelpFragmentPagerAdapter extends FragmentPagerAdapter {

	public HelpFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public abstract Fragment getHelpItem(int position);

	public abstract int getHelpCount();

	@Override
	public Fragment getItem(int position) {
		return getHelpItem(position);
	}

	@Override
	public int getCount() {
		return getHelpCount();
	}
}
