/*
 * Builds a row of TextView tabs from a ViewPager's adapter and keeps their colours in step with
 * the selected page. The strip registers itself as the pager's page listener, recolours the tabs
 * on onPageSelected, and forwards every page event to an optional delegate. The tab text and width
 * settings are read only while setViewPager builds the tabs, so they must be set before calling
 * it.
 */
package com.telrara.livewallpaper.user.parallax;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The user page's tabs: one per page of the pager, showing the page's count over its title; a tap
 * turns to the page, and the current page's tab is highlighted.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    /**
     * Per-tab text placed above each title. It defaults to an empty array, so tabs show titles
     * only.
     */
    private String[] mTabTextContent = new String[0];
    /**
     * When true, each tab gets width 0 and weight 1, so the tabs share the strip's width equally.
     * Otherwise each tab wraps its text.
     */
    private boolean mShouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    public void setTabTextContent(String[] content) {
        mTabTextContent = content;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Removing first keeps a second setViewPager call from registering the strip twice.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // For content {"12", "5"} and three pages, the tabs read "12\nTitle0", "5\nTitle1" and
            // just "Title2".
            String content = i < mTabTextContent.length ? mTabTextContent[i] + "\n" : "";
            tab.setText(content + pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            LayoutParams params = mShouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
        }
        // Colours the starting page's tab, since onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.parseColor("#FF00A9CE") : Color.GRAY);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mDelegate != null) {
            mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mDelegate != null) {
            mDelegate.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mDelegate != null) {
            mDelegate.onPageScrollStateChanged(state);
        }
    }
}
