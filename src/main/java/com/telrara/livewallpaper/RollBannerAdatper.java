/*
 * Drives an auto-scrolling, looping image banner inside a given FrameLayout. It finds the pager
 * and dot row there, pads the banner list with wrap-around copies, builds one image view and one
 * indicator dot per padded entry, and advances a page every five seconds. The constructor sizes
 * and wires the pager, but pages and dots only exist after show() runs. Looping depends on shared
 * state: run() advances mBannerCurrIndex only while the pager is idle, and once scrolling stops
 * the page-change listener jumps silently from a padding copy to its real twin, keeping the index
 * and the dots in step.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.custom.MyViewPager;
import com.telrara.livewallpaper.data.BannerBean;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the Runnable it posts on the pager's message queue, reposting itself on each tick so the
 * auto-advance loop keeps going.
 */
public class RollBannerAdatper implements Runnable {

    /**
     * Compared with the scroll state that ViewPager reports. 0 equals SCROLL_STATE_IDLE, so
     * auto-advance only fires when no drag or settle is in progress.
     */
    private static int PAGE_SCROLL_NONE = 0;
    private static int PAGE_SCROLL_SLIDING = 1;
    private static int PAGE_SCROLL_SLIDE_FINISH = 2;
    private static final int HANDLER_BANNER_CHANGED = 100;
    private LinearLayout mBannerDotLayout;
    private MyViewPager mBannerPager;
    private MyPagerAdapter mBannerPagerAdapter;

    private List<View> mBannerDots = new ArrayList<>();
    private List<View> mBannerViews = new ArrayList<>();
    private List<BannerBean> mBannerList;
    private FrameLayout mRollLayout;

    private Context mContext;
    private float mDensity; // 屏幕密度(0.75/1.0/1.5/2.0/3.0)
    private int mScreenWidth;
    private int mScreenHeight;
    private int mBannerWidth;
    private int mBannerHeight;

    /**
     * Pager position the banner is on, counted in padded-list indexes. Both run() and
     * onPageSelected write it.
     */
    private int mBannerCurrIndex;
    /**
     * Last state reported by onPageScrollStateChanged. run() reads it to skip ticks during a drag
     * or settle.
     */
    private int mPageScrollState = PAGE_SCROLL_NONE;
    private OnPagerClickListener mOnPagerClickListener;

    /**
     * 构造函数
     *
     * @param context
     * @param bannerFl
     * @param bengins
     * @param screenWidth
     * @param screenHeight
     * @param density
     */
    public RollBannerAdatper(Context context, FrameLayout bannerFl, List<BannerBean> bengins,
                             int screenWidth, int screenHeight, float density) {
        // Order matters: the banner size must exist before initLayout sizes the pager, and
        // initPagerAdapter needs the pager that initLayout finds.
        this.mContext = context;
        mRollLayout = bannerFl;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mDensity = density;
        initParams();
        setBannerList(bengins);
        initLayout();
        initPagerAdapter();
    }

    @Override
    public void run() {
        if (mBannerPager != null) {
            if (mPageScrollState == PAGE_SCROLL_NONE && mBannerDots != null
                    && mBannerDots.size() != 0) {
                // Example with three banners padded to five pages: from 3 the index goes to 4, the
                // padding copy of the first banner, and when that scroll goes idle the listener
                // jumps to 1. The modulo keeps the index within the page count.
                mBannerCurrIndex = (mBannerCurrIndex + 1) % mBannerDots.size();
                mBannerPager.setCurrentItem(mBannerCurrIndex);
            }
            // Reposts every 5000 ms even on a skipped tick, so a drag only delays the next move
            // and does not stop the loop.
            mBannerPager.postDelayed(this, 5000);
        }
    }

    private void initParams() {
        mBannerWidth = mScreenWidth;
        // Height is width times 4/9, so a 1080 px wide screen gives a banner about 480 px tall.
        mBannerHeight = (int) (mBannerWidth * 0.44444444444444444444f);
    }

    /**
     * 监听广告图片的点击事件
     *
     * @param listener
     */
    public void setOnPagerClickListener(OnPagerClickListener listener) {
        mOnPagerClickListener = listener;
    }

    private void setBannerList(List<BannerBean> bannerList) {
        List<BannerBean> result = new ArrayList<>();
        List<BannerBean> temp = new ArrayList<>();
        if (bannerList != null) {
            temp.addAll(bannerList);
            // With two or more banners, the last is copied to the front and the first to the end:
            // [A, B, C] becomes [C, A, B, C, A], so swiping past either end lands on a copy that
            // looks like the neighbour. A single banner is kept as is, and null becomes an empty
            // list.
            if (temp.size() > 1) {
                BannerBean first = temp.get(0);
                temp.add(0, temp.get(temp.size() - 1));
                temp.add(first);
            }
            result.addAll(temp);
        }
        mBannerList = result;
    }

    /**
     * 初始化广告轮播
     */
    public void show() {
        initData();
    }

    private void initData() {
        // Clears earlier views and dots so that a repeated show() does not duplicate them.
        if (mBannerDotLayout != null) mBannerDotLayout.removeAllViews();
        if (mBannerViews != null) mBannerViews.clear();
        if (mBannerDots != null) mBannerDots.clear();
        // Dot side is 6 dp in pixels; a density of 2.0 gives 12 px.
        int dotLen = (int) (6 * mDensity);
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView view = new ImageView(mContext);
            view.setAdjustViewBounds(true);
            view.setLayoutParams(new LinearLayout.LayoutParams(mBannerWidth, mBannerHeight));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mBannerViews.add(view);
            LogUtil.e(this, "initBannerData", "add banner imgage " + i);

            ImageView dot = new ImageView(mContext);
            // Dots at the two padding positions are hidden, so the visible dots match the real
            // banners. Dot 1 starts selected because the pager starts on page 1.
            if (i == 0 || i == mBannerList.size() - 1) {
                dot.setVisibility(View.GONE);
            } else {
                if (i == 1) {
                    dot.setBackgroundResource(R.drawable.home_banner_dot_selected);
                } else {
                    dot.setBackgroundResource(R.drawable.home_banner_dot_unselected);
                }
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dotLen, dotLen);
            // The 18 px left margin is in raw pixels and is not scaled by density.
            llp.setMargins(18, 0, 0, 0);
            dot.setLayoutParams(llp);
            mBannerDots.add(dot);
            mBannerDotLayout.addView(dot);
        }

        // The pager learns the new count before it moves. It then starts on the first real banner
        // without animation, skipping the leading padding copy.
        mBannerPagerAdapter.notifyDataSetChanged();
        if (mBannerList.size() > 1) {
            mBannerCurrIndex = 1;
            mBannerPager.setCurrentItem(mBannerCurrIndex, false);
        }
    }

    private void initLayout() {
        // Requires the FrameLayout to contain a MyViewPager with id vPager and a LinearLayout with
        // id dotLayout, or the casts fail.
        mBannerPager = (MyViewPager) mRollLayout.findViewById(R.id.vPager);
        mBannerPager.setLayoutParams(
                new FrameLayout.LayoutParams(mBannerWidth, mBannerHeight));
        mBannerDotLayout = (LinearLayout) mRollLayout.findViewById(R.id.dotLayout);
        // The first auto-advance comes after 8000 ms; run() then sets the 5000 ms rhythm.
        mBannerPager.postDelayed(this, 8000);
    }

    private void initPagerAdapter() {
        mBannerPagerAdapter = new MyPagerAdapter();
        mBannerPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mBannerPager.setAdapter(mBannerPagerAdapter);
        // mBannerCurrIndex is still 0 here. show() moves to page 1 once pages exist.
        mBannerPager.setCurrentItem(mBannerCurrIndex);
    }

    /**
     * Serves pre-built image views from mBannerViews by position, so after show() the page count
     * equals the padded banner count.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return (mBannerViews != null ? mBannerViews.size() : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result keeps pages that already exist in place when notifyDataSetChanged
            // runs.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Detaches the cached view but keeps it in mBannerViews, so instantiateItem can
            // reattach the same instance later.
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(mBannerViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int pos) {
            ViewPager pViewPager = ((ViewPager) container);
            // Reattaches the cached view and reloads its thumbnail through GlideUtil every time
            // the page is created.
            pViewPager.addView(mBannerViews.get(pos), 0);
            final int position = pos;
            mBannerList.get(position).getId();
            String thumbUrl = mBannerList.get(position).getThumb();
            GlideUtil.loadImage(mContext, thumbUrl,
                    (ImageView) mBannerViews.get(position), R.drawable.h_loading);
            // A click reports the bean at this position. Padding copies hold the same bean as
            // their real twin, so listeners need no index mapping.
            mBannerViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPagerClickListener != null) {
                        mOnPagerClickListener.onPagerClicked(mBannerList.get(position));
                    }
                }
            });
            // Returning the view itself lets isViewFromObject match pages by identity.
            return mBannerViews.get(position);
        }
    }

    /**
     * Makes the padded list behave as an endless loop and keeps the dot highlights matched to the
     * page.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int mSelectedPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored for run(), which only advances while this state is idle.
            mPageScrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // The jump waits until scrolling stops, so the swap is not seen. With five pages,
                // landing on 0 (copy of the last banner) jumps to 3, and landing on 4 jumps to 1,
                // both without animation.
                if (mSelectedPosition == 0) {
                    mSelectedPosition = mBannerDots.size() - 2;
                    // setCurrentItem fires onPageSelected again, which updates mBannerCurrIndex
                    // and the dots for the real page.
                    mBannerPager.setCurrentItem(mSelectedPosition, false);
                } else if (mSelectedPosition == mBannerDots.size() - 1) {
                    mSelectedPosition = 1;
                    mBannerPager.setCurrentItem(mSelectedPosition, false);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Dots at the padding positions are hidden, so landing on a copy shows no highlighted
            // dot until the jump.
            mSelectedPosition = position;
            mBannerCurrIndex = position;
            for (int i = 0; i < mBannerDots.size(); i++) {
                if (i == position) {
                    // 设置选中时的底部图片背景
                    mBannerDots.get(i)
                            .setBackgroundResource(R.drawable.home_banner_dot_selected);

                } else {
                    // 设置未选中时的底部图片背景
                    mBannerDots.get(i)
                            .setBackgroundResource(R.drawable.home_banner_dot_unselected);
                }
            }
        }

    }

    /**
     * 当广告被点击时调用.
     *
     */
    public interface OnPagerClickListener {
        /**
         * Receives the BannerBean behind the tapped page. It is called only if a listener was set.
         */
        public void onPagerClicked(BannerBean data);
    }
}
