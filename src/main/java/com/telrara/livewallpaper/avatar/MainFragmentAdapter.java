/*
 * Pages come straight from a fragment list that the caller keeps and may grow.
 */
package com.telrara.livewallpaper.avatar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 头像页的 ViewPager 适配器: 页面就是传入的 fragment 列表(调用方之后再往列表里加页面, 然后 notifyDataSetChanged)
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mItems;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for each position only once and keeps that fragment, so
        // replacing an entry in the list later does not change a page already made.
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
