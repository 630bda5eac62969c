/*
 * Home screen page holding a three-tab ViewPager (newest, hottest, categories) under a header of
 * three tab buttons kept in step with it. mCurrIndex is the shared selected tab: tab clicks and
 * page swipes both set it, the header's selected states follow it, and it is applied again after
 * the pager restores its state. Subclasses change the layout, the fragment id and the pages
 * through getLayoutId, getFragmentId and newPage. While its view exists, the page is registered as
 * a key listener on the host activity.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.adapter.SmartFragmentStatePagerAdapter;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.slidingmenu.SlidingMenu;
import com.jaldanex.live.JaldaNexUrlUtil;

/**
 * 首页视频壁纸: 最新, 最热, 分类三个tab
 */
public class NavVideoFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener, View.OnClickListener {

    public static final String TAG = "NavVideoFragment";
    /**
     * Set in onAttach, so the host must be an AwpHomeActivity for the cast to succeed.
     */
    private AwpHomeActivity mActivity;
    private CustomSelectedViewPager mPager;
    private RelativeLayout mFirstLayout, mSecondLayout, mThirdLayout;
    /**
     * Selected tab, 0 to 2; it is a field of the fragment, so it outlives a recreated view.
     */
    private int mCurrIndex = 0;

    public static NavVideoFragment newInstance() {
        return new NavVideoFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getLayoutId so a subclass can supply its own, and it must contain
        // every id that initView looks up.
        View v = inflater.inflate(getLayoutId(), container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.arrow_left).setOnClickListener(this);
        mPager = v.findViewById(R.id.viewpager);
        mFirstLayout = v.findViewById(R.id.first_Layout);
        mSecondLayout = v.findViewById(R.id.second_Layout);
        mThirdLayout = v.findViewById(R.id.third_Layout);
        mFirstLayout.setOnClickListener(new MyOnClickListener(0));
        mSecondLayout.setOnClickListener(new MyOnClickListener(1));
        mThirdLayout.setOnClickListener(new MyOnClickListener(2));
        // Marks the current tab before the adapter is set, so the header is right before any page
        // change.
        setTextViewBg(mCurrIndex);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrIndex = position;
                setTextViewBg(position);
            }
        });
        // Once the pager has restored its state, it jumps back to mCurrIndex.
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
            @Override
            public void onResotreFinish() {
                mPager.setCurrentItem(mCurrIndex);
            }
        });
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        // A limit of 2 on each side keeps all three pages alive, so switching tabs does not
        // recreate them.
        mPager.setOffscreenPageLimit(2);
        mPager.setCurrentItem(mCurrIndex);
        // Paired with removeKeyListener in onDestroyView.
        mActivity.addKeyListener(this);
        mActivity.setCurrentFragment(getFragmentId());
        // Margin touch mode lets the sliding menu open only from the screen edge and leaves
        // horizontal swipes to the pager.
        mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    protected int getLayoutId() {
        return R.layout.nav_video_fragment;
    }

    protected int getFragmentId() {
        return AwpHomeActivity.FRAGMENT_HOME_VWP;
    }

    /** 最新, 最热, 分类 */
    protected Fragment newPage(int position) {
        switch (position) {
        case 0:
            return JaldaNexListFragment.newInstance(JaldaNexUrlUtil.getJaldaNexItemListUrl(), "new");
        case 1:
            return JaldaNexListFragment.newInstance(JaldaNexUrlUtil.getJaldaNexItemListUrl(), "hot");
        default:
            return JaldaNexCategoryListFragment.newInstance(JaldaNexUrlUtil.getJaldaNexItemRecommendUrl());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.removeKeyListener(this);
    }

    /**
     * Exactly one tab is selected; an index outside 0 to 2 clears all three.
     */
    private void setTextViewBg(int index) {
        mFirstLayout.setSelected(0 == index);
        mSecondLayout.setSelected(1 == index);
        mThirdLayout.setSelected(2 == index);
    }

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
    }

    public class MyFragmentPagerAdapter extends SmartFragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a page the adapter still holds before asking newPage for a new one.
            Fragment fragment = getRegisteredFragment(position);
            if (null == fragment) {
                fragment = newPage(position);
            }
            return fragment;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the left arrow is wired to this listener, and it calls the activity's toggle().
        if (v.getId() == R.id.arrow_left) {
            mActivity.toggle();
        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }
}
