/*
 * Shows four avatar pages in a swipeable pager, with four tab layouts above it that highlight the
 * page on screen. Tab clicks, page swipes and the pager's restore callback all read or write the
 * shared mCurrIndex, so the highlighted tab and the visible page stay in step. While its view
 * exists, the fragment is registered as a key listener on the host activity. It also loads a top
 * icon whose visibility and target come from an online JSON config value.
 */
package com.telrara.livewallpaper.avatar;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.RedPacket;
import com.ixdetro.web.WebActivity;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavAvatarFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener,View.OnClickListener {

	public static final String TAG = "NavAvatarFragment";
	private AwpHomeActivity mActivity;
	private List<Fragment> mItems = new ArrayList<Fragment>();
	private CustomSelectedViewPager mPager;
	private RelativeLayout mThirdLayout, mSecondLayout, mFirstLayout,mForthLayout;
	/**
	 * Starts at 1 to match the setCurrentItem(1) call in initView, so the second page and tab are
	 * selected first.
	 */
	private int mCurrIndex = 1;

	public NavAvatarFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is not an AwpHomeActivity.
		mActivity = (AwpHomeActivity) getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.nav_avatar_fragment,container , false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		LogUtil.i(TAG, "initView");
		RelativeLayout topBar =  v.findViewById(R.id.topBar);
		topBar.setOnClickListener(this);
		ImageView leftArrow =  v.findViewById(R.id.arrow_left);
		ImageView searchBtn = v.findViewById(R.id.searchBtn);
		leftArrow.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		mPager =  v.findViewById(R.id.viewpager);
		mFirstLayout =  v.findViewById(R.id.first_Layout);
		mSecondLayout =  v.findViewById(R.id.second_Layout);
		mThirdLayout =  v.findViewById(R.id.third_Layout);
		mForthLayout = v.findViewById(R.id.fourth_Layout);
		mFirstLayout.setOnClickListener(new MyOnClickListener(0));
		mSecondLayout.setOnClickListener(new MyOnClickListener(1));
		mThirdLayout.setOnClickListener(new MyOnClickListener(2));
		mForthLayout.setOnClickListener(new MyOnClickListener(3));
		// Runs before the pager has pages, so the tabs already show the default index.
		setTextViewBg(mCurrIndex);
		initTopAd(v);
		LogUtil.i(TAG, "initData");
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrIndex = position;
				setTextViewBg(position);
			}
		});
		// After the pager restores saved state, it jumps back to the last index the user chose.
		mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
			@Override
			public void onResotreFinish() {
				mPager.setCurrentItem(mCurrIndex);
			}
		});
		MainFragmentAdapter adapter = new MainFragmentAdapter(
				getChildFragmentManager(), mItems);
		mPager.setAdapter(adapter);
		// With four pages, a limit of 3 keeps every page alive from any position, so swiping does
		// not recreate them.
		mPager.setOffscreenPageLimit(3);

		// mItems is a field that outlives the view, so it is cleared to avoid duplicate pages when
		// onCreateView runs again.
		mItems.clear();
		// 0: latest avatars, 1: hottest avatars
		mItems.add(HotAvatarFragment.getInstance(0,""));
		// The page order here must match the tab indices 0 to 3 that MyOnClickListener and
		// setTextViewBg use.
		mItems.add(new RecommendAvatarFragment());
		mItems.add(new CategoryAvatarFragment());
		mItems.add(HotAvatarFragment.getInstance(1,""));
		adapter.notifyDataSetChanged();
		mPager.setCurrentItem(1);
		// Paired with removeKeyListener in onDestroyView.
		mActivity.addKeyListener(this);
		mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_HOME_AVATAR);
		// Margin touch mode limits menu drags to the screen edge, leaving horizontal swipes to the
		// pager.
		mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	public void onDestroyView() {
		super.onDestroyView();
		mActivity.removeKeyListener(this);
	}

	/**
	 * Exactly one tab is selected for an index from 0 to 3; any other index deselects all four.
	 */
	private void setTextViewBg(int index) {
		com.telrara.livewallpaper.utils.LogUtil.i(TAG, "setTextViewBg index ==== " + index);
		mFirstLayout.setSelected(0 == index);
		mSecondLayout.setSelected(1 == index);
		mThirdLayout.setSelected(2 == index);
		mForthLayout.setSelected(3 == index);
	}

	/**
	 * Holds a fixed tab index. A click stores it in mCurrIndex and moves the pager, which then
	 * also fires onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mCurrIndex = index;
			mPager.setCurrentItem(mCurrIndex);
		}
	};

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onMenuPressed() {
		return false;
	}

	/**
	 * Of the three views registered with this listener, only the left arrow triggers an action.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.arrow_left) {
			mActivity.toggle();
		}
	}

	/**
	 * The red packet loads before the config check. An empty config returns early and leaves the
	 * icon as the layout defines it. For {"open":true,"icon":...,"url":...}, the icon is shown and
	 * opens the url. A missing "open" counts as false and hides the icon. Malformed JSON is
	 * caught, and the icon is left unchanged.
	 */
	private void initTopAd(View v){
		ImageView onlineRedPacket = (ImageView) v.findViewById(R.id.online_ad_redpacket);
		final ImageView onlineIcon = (ImageView) v.findViewById(R.id.online_ad_icon_iv);
		RedPacket.load(mActivity, onlineRedPacket);
		String json = UmengOnlineUtil.getConfigParam(mActivity, "top_op_ad_online_cfg");
		if(TextUtils.isEmpty(json)){
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			boolean isOpen = object.optBoolean("open", false);
			// Declared final so the click listener can capture it. optString returns an empty
			// string when the key is missing.
			final String url = object.optString("url");
			String iconUrl = object.optString("icon");
			if (isOpen) {
				onlineIcon.setVisibility(View.VISIBLE);
				GlideUtil.loadImage(mActivity, iconUrl, onlineIcon, R.color.transparent);
				onlineIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebActivity.launch(mActivity, url);
					}
				});
			}else {
				onlineIcon.setVisibility(View.GONE);
				onlineIcon.setOnClickListener(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	@Override
	public String getClassName() {
		return "NavAvatarFragment";
	}
}
