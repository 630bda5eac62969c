/*
 * Shows one category as two tabs over a two-page ViewPager, each page a JaldaNexListFragment for
 * the category's id, sorted "new" on page 0 and "hot" on page 1. The category comes in through the
 * arguments Bundle set by newInstance and is read in onCreate, so it is ready before the pager
 * builds its pages. Tab clicks move the pager, and page selections update the tab highlight;
 * mCurrIndex holds the selected page index for both. onCreateView wires the tabs first and then
 * the pager.
 */
package com.jaldanex.live.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.adapter.SmartFragmentStatePagerAdapter;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.LogUtil;
import com.jaldanex.live.JaldaNexUrlUtil;
import com.jaldanex.live.model.CategoryBean;

public class VideoCategoryContentFragment extends AwpFragment {
	private Activity mActivity;
	
	/**
	 * Index of the selected page, 0 or 1. It is written by tab clicks and page selection, and
	 * reapplied to the pager after the pager restores its state.
	 */
	private int mCurrIndex = 0;

	private CustomSelectedViewPager mPager;
	private RelativeLayout mFirstLayout;
	private RelativeLayout mSecondLayout;
	private CategoryBean mItem;
	/**
	 * Bundle key shared by newInstance and onCreate; both must use the same key for the category
	 * to be found.
	 */
	private static final String Category_res_key = "Detail_res_key";

	public static VideoCategoryContentFragment newInstance(CategoryBean item) {
		VideoCategoryContentFragment vCategoryDetailFragment = new VideoCategoryContentFragment();
		Bundle b = new Bundle();
		b.putSerializable(Category_res_key, item);
		vCategoryDetailFragment.setArguments(b);
		return vCategoryDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = getActivity();
		// Read here rather than in onCreateView so getItem can use mItem.getId() whenever the
		// pager asks for a page.
		mItem = (CategoryBean) getArguments().getSerializable(Category_res_key);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreate has set mActivity; logging is skipped in that case.
		if (mActivity == null) return;
		LogUtil.i(this, "setUserVisibleHint", "isVisibleToUser = " + isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_category_content_fragment, container, false);
		iniyView(rootView);
		return rootView;
	}

	@Override
	public String getClassName() {
		return "VideoCategoryContentFragment";
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void iniyView(View rootView) {
		initTextView(rootView);
		initViewPager(rootView);
	}

	private void initTextView(View rootView) {
		mFirstLayout = (RelativeLayout) rootView.findViewById(R.id.first_Layout);
		mSecondLayout = (RelativeLayout) rootView.findViewById(R.id.second_Layout);
		mFirstLayout.setOnClickListener(new MyOnClickListener(0));
		mSecondLayout.setOnClickListener(new MyOnClickListener(1));
		// Highlights the tab for the starting index, which is 0 unless it was changed before the
		// view was built.
		setTextViewBg(mCurrIndex);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only the pager is moved here; the tab highlight changes when onPageSelected fires
			// for the new page.
			mCurrIndex = index;
			mPager.setCurrentItem(mCurrIndex);
		}
	}

	private void setTextViewBg(int index) {
		mFirstLayout.setSelected(index == 0);
		mSecondLayout.setSelected(index == 1);
	}

	private void initViewPager(View rootView) {
		mPager = (CustomSelectedViewPager) rootView.findViewById(R.id.vPager);
		FragmentManager fm = getChildFragmentManager();

		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(fm);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mPager.setCurrentItem(mCurrIndex);
		mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {

			@Override
			public void onResotreFinish() {
				// Puts the stored index back once the pager has restored its own state, so the
				// shown page matches the highlighted tab.
				mPager.setCurrentItem(mCurrIndex);
			}

		});
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Keeps mCurrIndex in step with swipes; for example, swiping to page 1 highlights the
			// second tab.
			mCurrIndex = position;
			setTextViewBg(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	public class MyFragmentPagerAdapter extends SmartFragmentStatePagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match the two cases in getItem; any other position would get a null fragment.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// Reuses the fragment already registered for this position, and builds a new list page
			// only when none exists.
			Fragment fragment = getRegisteredFragment(position);
			if(null == fragment){
				switch (position) {
				case 0:
					fragment = JaldaNexListFragment.newInstance(JaldaNexUrlUtil.getJaldaNexItemListUrl(), mItem.getId(),
							"new");
					break;
				case 1:
					fragment = JaldaNexListFragment.newInstance(JaldaNexUrlUtil.getJaldaNexItemListUrl(), mItem.getId(),
							"hot");
					break;
				}
			}
			return fragment;
		}
	}
}
