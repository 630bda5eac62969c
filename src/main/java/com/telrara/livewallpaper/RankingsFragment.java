/*
 * Shows a four-tab screen inside a view pager: three ranking lists (new, month, all) and an album
 * page. launch pushes it onto the host activity's back stack with a starting tab index. onCreate
 * reads that index and builds the four page fragments into a static array, which the pager adapter
 * serves. onCreateView then wires the top bar, the tab headers and the pager. mCurrIndex holds the
 * current tab and is shared by tab clicks, page swipes, the restore callback and loadPageIndex,
 * while setTextViewBg repaints the headers to match. Page-view events are sent for the three
 * ranking tabs, on a header click or a user drag only.
 */
package com.telrara.livewallpaper;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import androidx.fragment.app.FragmentPagerAdapter;
import com.ixdetro.web.WebActivity;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingsFragment extends AwpFragment  implements AwpHomeActivity.OnKeyListener, AwpHomeActivity.RankingsListener, View.OnClickListener{

	public static final String TAG = "RankingsFragment";
	
	public static final int RANKINGS_BY_UNKONW = -1;
	public static final int RANKINGS_BY_NEW = 0;
	public static final int RANKINGS_BY_MONTH = 1;
	public static final int RANKINGS_BY_ALL = 2;
	
	/**
	 * Static, so every instance shares it; each onCreate replaces it, and the adapter of any live
	 * instance then serves the pages built by the latest one.
	 */
	private static Fragment[] factorys = null;
	
	private AwpHomeActivity mActivity;
	
	private CustomSelectedViewPager mPager;
	
	private RelativeLayout mNewLayout;
	private RelativeLayout mMonthLayout;
	private RelativeLayout mYearLayout;
	private RelativeLayout mAlbumLayout;
	private TextView mNewTv;
	private TextView mMonthTv;
	private TextView mYearTv;
	private TextView mAlbumTv;
	private View mNewLine;
	private View mMonthLine;
	private View mYearLine;
	private View mAlbumLine;
	/**
	 * Tab position 0..3, matching the pager positions and the header listeners; stays 0 when no
	 * "index" argument is given.
	 */
	private int mCurrIndex = 0;
	
	public static RankingsFragment newInstance(){
		return new RankingsFragment();
	}
	
	/**
	 * Replaces whatever fills home_content and records the change on the back stack, so popping it
	 * returns to the previous screen. commitAllowingStateLoss lets the commit run even after the
	 * activity has saved its state, at the cost of that state possibly being lost.
	 */
	public static void launch(AwpHomeActivity activity, int index){
		
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		RankingsFragment fragment = new RankingsFragment();
		fragment.setArguments(bundle);
		ft.replace(R.id.home_content, fragment, TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an AwpHomeActivity or this cast throws; the listener added here is
		// removed in onDestroy.
		mActivity = (AwpHomeActivity)getActivity();
		mActivity.addRankingsListener(this);
		
		if(mActivity.sm != null){
			// disable touch on the sliding menu while rankings are shown
			mActivity.sm.setTouchModeAbove(2);
		}
		
		
		Bundle bundle = getArguments();
		if(bundle != null){
			// getInt returns 0 when the key is absent, so launch with no index opens the "new"
			// tab.
			mCurrIndex = bundle.getInt("index");
		}
		
		// Array order fixes the page positions: RANKINGS_BY_NEW (0), RANKINGS_BY_MONTH (1) and
		// RANKINGS_BY_ALL (2) line up with their tabs, and the album page sits at 3.
		factorys = new Fragment[] {
				RankingsPager.newInstance(RankingsFragment.RANKINGS_BY_NEW), 
				RankingsPager.newInstance(RankingsFragment.RANKINGS_BY_MONTH),
				RankingsPager.newInstance(RankingsFragment.RANKINGS_BY_ALL),
				AlbumFragment.newInstance() };
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateView");
		View view = inflater.inflate(R.layout.home_rankings, container, false);
		// Order matters: the headers are painted from mCurrIndex before the pager is created and
		// set to that same index.
		initViews(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		mActivity.removeRankingsListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(mActivity != null){
			LogUtil.i(this, "setUserVisibleHint", "isVisibleToUser = " + isVisibleToUser);
			
		}
	}
	
	private void initViews(View view){
		initTopView(view);
		initTextView(view);
		initViewPager(view);
		
	}

	
	
	private void initTopView(View view){
		ImageView slideBtn = (ImageView) view.findViewById(R.id.arrow_left);
		slideBtn.setImageResource(R.drawable.back);
		
		ImageView searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
		
		slideBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		initTopAd(view);
	}

	/**
	 * Reads an online config string as a JSON object with "open", "url" and "icon". An empty or
	 * missing config leaves the icon view as the layout defines it. Malformed JSON is printed and
	 * otherwise ignored. A missing "open" counts as false, and missing strings come back as "".
	 */
	private void initTopAd(View view) {
		String onlineCfg = UmengOnlineUtil.getConfigParam(mActivity, "top_op_ad_online_cfg");
		if (!TextUtils.isEmpty(onlineCfg)) {
			try {
				JSONObject cfgJsonObject = new JSONObject(onlineCfg);
				boolean isOpen = cfgJsonObject.optBoolean("open", false); 
				// Final so the click listener below can capture it.
				final String url = cfgJsonObject.optString("url");
				String icon = cfgJsonObject.optString("icon");
				ImageView iconView = (ImageView) view.findViewById(R.id.online_ad_icon_iv);
				if (isOpen) {
					 iconView.setVisibility(View.VISIBLE);
					 GlideUtil.loadImage(mActivity, icon, iconView, R.color.transparent);
					 iconView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							WebActivity.launch(mActivity, url);
						}
					});
				}else{
					iconView.setVisibility(View.GONE);
					iconView.setOnClickListener(null);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initTextView(View view) {
		mNewLayout = (RelativeLayout) view.findViewById(R.id.newLayout);
		mMonthLayout = (RelativeLayout) view.findViewById(R.id.monthLayout);
		mYearLayout = (RelativeLayout) view.findViewById(R.id.yearLayout);
		mAlbumLayout = (RelativeLayout) view.findViewById(R.id.albumLayout);
		
		mNewTv = (TextView) view.findViewById(R.id.newTv);
		mMonthTv = (TextView) view.findViewById(R.id.monthTv);
		mYearTv = (TextView) view.findViewById(R.id.yearTv);
		mAlbumTv = (TextView) view.findViewById(R.id.albumTv);
		mNewLine = view.findViewById(R.id.newLine);
		mMonthLine = view.findViewById(R.id.monthLine);
		mYearLine = view.findViewById(R.id.yearLine);
		mAlbumLine = view.findViewById(R.id.albumLine);
		
		// Each header passes its pager position, e.g. tapping the month header selects page 1.
		mNewLayout.setOnClickListener(new MyOnClickListener(0));
		mMonthLayout.setOnClickListener(new MyOnClickListener(1));
		mYearLayout.setOnClickListener(new MyOnClickListener(2));
		mAlbumLayout.setOnClickListener(new MyOnClickListener(3));
		setTextViewBg(mCurrIndex);
	}
	
	/**
	 * Moves the pager to its tab. The pager's page-change callback then repaints the headers, and
	 * the event is reported here because that callback reports only dragged selections.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mCurrIndex = index;
			mPager.setCurrentItem(mCurrIndex);
			statisticsPage(index);
		}
	}
	
	/**
	 * Paints the selected header's text red_one and shows its underline. The other three get
	 * text_black_87 and INVISIBLE underlines, which keep their space in the layout. Any index
	 * outside 0..3 changes nothing.
	 */
	private void setTextViewBg(int index) {
		Resources res = getResources();

		if (index == 0) {
			mNewTv.setTextColor(res.getColor(R.color.red_one));
			mMonthTv.setTextColor(res.getColor(R.color.text_black_87));
			mYearTv.setTextColor(res.getColor(R.color.text_black_87));
			mAlbumTv.setTextColor(res.getColor(R.color.text_black_87));
			mNewLine.setVisibility(View.VISIBLE);
			mMonthLine.setVisibility(View.INVISIBLE);
			mYearLine.setVisibility(View.INVISIBLE);
			mAlbumLine.setVisibility(View.INVISIBLE);
		} else if (index == 1) { 
			mNewTv.setTextColor(res.getColor(R.color.text_black_87));
			mMonthTv.setTextColor(res.getColor(R.color.red_one));
			mYearTv.setTextColor(res.getColor(R.color.text_black_87));
			mAlbumTv.setTextColor(res.getColor(R.color.text_black_87));
			mNewLine.setVisibility(View.INVISIBLE);
			mMonthLine.setVisibility(View.VISIBLE);
			mYearLine.setVisibility(View.INVISIBLE);
			mAlbumLine.setVisibility(View.INVISIBLE);
		} else if(index == 2){
			mNewTv.setTextColor(res.getColor(R.color.text_black_87));
			mMonthTv.setTextColor(res.getColor(R.color.text_black_87));
			mYearTv.setTextColor(res.getColor(R.color.red_one));
			mAlbumTv.setTextColor(res.getColor(R.color.text_black_87));
			mNewLine.setVisibility(View.INVISIBLE);
			mMonthLine.setVisibility(View.INVISIBLE);
			mYearLine.setVisibility(View.VISIBLE);
			mAlbumLine.setVisibility(View.INVISIBLE);
		}else if(index == 3){
			mAlbumTv.setTextColor(res.getColor(R.color.red_one));
			mNewTv.setTextColor(res.getColor(R.color.text_black_87));
			mMonthTv.setTextColor(res.getColor(R.color.text_black_87));
			mYearTv.setTextColor(res.getColor(R.color.text_black_87));
			mAlbumLine.setVisibility(View.VISIBLE);
			mNewLine.setVisibility(View.INVISIBLE);
			mMonthLine.setVisibility(View.INVISIBLE);
			mYearLine.setVisibility(View.INVISIBLE);
		}
	}

	private void initViewPager(View view) {
		mPager = (CustomSelectedViewPager) view.findViewById(R.id.vPager);
		FragmentManager fm = getChildFragmentManager();
		mPager.setAdapter(new MyFragmentPagerAdapter(fm));
		// The adapter is set before setCurrentItem so the requested page exists when it is
		// selected.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(mCurrIndex);
		// Once the pager reports its restore is done, it is moved back to mCurrIndex, so the
		// fragment's own tab overrides any position the pager restored.
		mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
			
			@Override
			public void onResotreFinish() {
				mPager.setCurrentItem(mCurrIndex);
			}
		});
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * True from the start of a drag until the pager settles idle, so only user swipes trigger
		 * reporting in onPageSelected.
		 */
		private boolean slideFlag = false;

		@Override
		public void onPageSelected(int position) {
			mCurrIndex = position;
			setTextViewBg(position);
			if (slideFlag) {
				statisticsPage(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				slideFlag = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				slideFlag = false;
				break;
			default:
				break;
			}
		}
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Four pages, one per header.
			return factorys.length;
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.e(this, "getItem", "position = " + position);
			// Hands back the instance built in onCreate instead of a new one; FragmentPagerAdapter
			// calls this only when the child manager holds no fragment for that position yet.
			return factorys[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtil.e(this, "destroyItem", "position = " + position);
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			Fragment f = (Fragment) super.instantiateItem(container, position);
			LogUtil.e(this, "instantiateItem", "position = " + position + ", f = " + f);
			return f;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_left:
			FragmentManager fm = mActivity.getSupportFragmentManager();
			// The back arrow pops the back stack at once, returning to the screen that was shown
			// before launch.
			fm.popBackStackImmediate();
			fm.beginTransaction().commitAllowingStateLoss();
			break;
		case R.id.searchBtn:
			NewSearchFragment.launch(mActivity);
			break;
		}
	}
	
	/**
	 * Only positions 0..2 are reported, so the album tab sends nothing; getURLs pairs the fragment
	 * tag with the tab name.
	 */
	private void statisticsPage(int index) {
    	switch (index) {
		case 0:
			IxdetroAnalysis.eventPage(getActivity(), getURLs("new"));
			break;
		case 1:
			IxdetroAnalysis.eventPage(getActivity(), getURLs("month"));
			break;
		case 2:
			IxdetroAnalysis.eventPage(getActivity(), getURLs("all"));
			break;
		}
	}

	/**
	 * Returns false, leaving handling of the back key to the caller.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public boolean onMenuPressed() {
		return false;
	}
	
	@Override
	public boolean eventPage() {
		return false;
	}

	@Override
	public String getClassName() {
		return TAG;
	}

	/**
	 * Called through the activity's rankings listener. Before the view exists (mPager null) the
	 * call is ignored and mCurrIndex keeps its value. Otherwise the pager change fires
	 * onPageSelected, which repaints the headers.
	 */
	@Override
	public void loadPageIndex(int index) {
		
		LogUtil.e(this, "--------->loadPageIndex", "index = " + index);
		if(mPager != null){
			LogUtil.e(this, "--------->loadPageIndex", "mCurrIndex = " + mCurrIndex);
			mCurrIndex = index;
			mPager.setCurrentItem(mCurrIndex);
			LogUtil.e(this, "--------->loadPageIndex", "setCurrentItem = " + mCurrIndex);
		}
	}


	
	
	@Override
	public String[] getURLs(String... values) {
		// Uses only the first argument, e.g. getURLs("month") gives {"RankingsFragment", "month"};
		// a call with no arguments throws ArrayIndexOutOfBoundsException.
		return new String[] { TAG, values[0] };
	}

}
