/*
 * Builds guide pages from the CONTENT drawables, making the page at CONTENT's last index a
 * FinishGuidePager and every other index a GuidePager.
 */
package com.telrara.guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telrara.livewallpaper.R;

 class GuideFragmentAdapter extends HelpFragmentPagerAdapter {
	protected static final int[] CONTENT = new int[] {R.drawable.guide0, R.drawable.guide1};
	private int mCount = CONTENT.length;

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getHelpItem(int position) {
		
		// With two drawables, position 1 gives FinishGuidePager and position 0 gives GuidePager;
		// the modulo wraps larger counts, so position 2 reuses guide0.
		if(CONTENT.length == position + 1) {
			return FinishGuidePager.newInstance(CONTENT[position % CONTENT.length]);
		} else {
			return GuidePager.newInstance(CONTENT[position % CONTENT.length]);
		}
	}

	@Override
	public int getHelpCount() {
		return mCount;
	}

	public void setCount(int count) {
		// Only counts from 1 to 10 are accepted; any other value is ignored.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
