/*
 * Builds the home screen: a top bar whose left arrow calls the activity's toggle and whose search
 * button opens SearchFragment, a two-page pager of new and hot lists, and, once per activity, a
 * startup splash over it all. onCreateView wires the views, opens the pager on the remembered page
 * and starts the splash if the activity's splashFlag is still false. The splash ends by timer or
 * tap, fades out, then sets TOUCHMODE_FULLSCREEN, starts a version check and may call toggle once.
 * Page changes keep the tab colours, icons and touchModeAbove in step with the page. While resumed
 * it is the activity's key listener and marks itself as current fragment 1, which launch reads.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.task.VersionCheckTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

public class HomeFragment extends Fragment implements AwpHomeActivity.OnKeyListener {
    public static final String TAG = "HomeFragment";

    private ImageButton topArrowLeftBtn, searchBtn;
    private ImageView startImg, newIcon, hotIcon;
    private LinearLayout startLayout, newLayout, hotLayout;
    private TextView textNew, textHot;
    private ViewPager mPager;
    /**
     * Set by initSplash and cleared when a tap cancels it or when the fade ends.
     */
    private CountDownTimer splashCDT = null;
    private AwpHomeActivity mActivity;
    /**
     * Page last reported as selected, starting at 0; as a fragment field it outlives the view, so
     * initViewPager reopens the same page when the view is rebuilt.
     */
    private int mViewPagerCurrIndex = 0;

    /**
     * One stateless listener class for all four clickable views, dispatching on view id, so a new
     * instance per view behaves the same as a shared one.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.arrow_left:
                    mActivity.toggle();
                    break;
                case R.id.searchBtn:
                    SearchFragment.launch(mActivity);
                    break;
                case R.id.newLayout:
                    // Tapping a tab only moves the pager; the tab highlight follows through
                    // onPageSelected.
                    mPager.setCurrentItem(0);
                    break;
                case R.id.hotLayout:
                    mPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }

        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public MyOnPageChangeListener() {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.i(this, "onPageSelected", "position = " + position);
            switch (position) {
                case 0:
                    // The bar is restyled only when the page actually switches from the other one.
                    // Example: with the index at 0, selecting page 1 takes the second branch,
                    // highlights hot, sets touch mode 2, and then the index becomes 1.
                    if (mViewPagerCurrIndex == 1) {
                        textNew.setTextColor(getResources().getColor(R.color.blue));
                        textHot.setTextColor(getResources().getColor(R.color.text_grey_three));
                        newIcon.setBackgroundResource(R.drawable.new_icon_select);
                        hotIcon.setBackgroundResource(R.drawable.hot_icon_unselect);
                        mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    }
                    break;
                case 1:
                    if (mViewPagerCurrIndex == 0) {
                        textHot.setTextColor(getResources().getColor(R.color.blue));
                        textNew.setTextColor(getResources().getColor(R.color.text_grey_three));
                        newIcon.setBackgroundResource(R.drawable.new_icon_unselect);
                        hotIcon.setBackgroundResource(R.drawable.hot_icon_select);
                        mActivity.sm.setTouchModeAbove(2);
                    }
                    break;
            }
            // Stored after the switch so the checks above compare against the previous page.
            mViewPagerCurrIndex = position;

        }

    }

    /* Private Methods */
    private void fadeOutSplash() {
        // Fades the splash image from opaque to transparent in 500 ms; all follow-up work waits
        // for the animation end so the home content is revealed only after the fade.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Drops the timer reference so nothing from the splash is left running.
                if (null != splashCDT) {
                    LogUtil.i(this, "fadeOutSplash", "splashCDT cancelled");
                    splashCDT.cancel();
                    splashCDT = null;
                }
                startLayout.setVisibility(View.GONE);
                // Releases the splash bitmap from the ImageView once the layout is hidden.
                startImg.setImageDrawable(null);
                mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                VersionCheckTask mVersionCheckTask = new VersionCheckTask(mActivity,
                        VersionUtil.getAppVersionCode(mActivity), true);
                mVersionCheckTask.execute();
                // The slideToggleFlag preference defaults to true, so the first completed splash
                // calls toggle once and saves false; later splashes skip it.
                boolean slideToggleFlag = PrefManager.getInstance().getBooleanFromPrefs(
                        mActivity, "slideToggleFlag", true);
                if (slideToggleFlag) {
                    mActivity.toggle();
                    PrefManager.getInstance().setBooleanToPrefs(mActivity, "slideToggleFlag", false);
                }

            }

        });

        startImg.startAnimation(anim);
    }

    /**
     * Shows the startup image over the home content until 4000 ms pass or the user taps, whichever
     * comes first; touch mode 2 holds during the splash and is replaced by TOUCHMODE_FULLSCREEN
     * when the fade ends. Needs mActivity, which onCreate sets.
     */
    private void initSplash(View layout) {
        mActivity.sm.setTouchModeAbove(2);
        startLayout = (LinearLayout) layout.findViewById(R.id.startLayout);
        startImg = (ImageView) layout.findViewById(R.id.startImg);
        startLayout.setVisibility(View.VISIBLE);
        startImg.setImageBitmap(mActivity.getStartupImage());
        // Ticks every 1000 ms but only onFinish acts, so this works as a single 4 second delay.
        splashCDT = new CountDownTimer(4000, 1000) {

            @Override
            public void onFinish() {
                LogUtil.i(this, "splashCDT on finish");
                splashDone();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

        }.start();
        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d(this, "startLayout on click !");
                // Removing the listener and cancelling the timer make this tap the only call into
                // splashDone, so the fade starts once.
                startLayout.setOnClickListener(null);
                if (null != splashCDT) {
                    splashCDT.cancel();
                    splashCDT = null;
                }
                splashDone();
            }

        });
    }

    private void initTextView(View layout) {
        newLayout = (LinearLayout) layout.findViewById(R.id.newLayout);
        newIcon = (ImageView) layout.findViewById(R.id.newIcon);
        textNew = (TextView) layout.findViewById(R.id.textNew);
        newLayout.setOnClickListener(new MyOnClickListener());
        hotLayout = (LinearLayout) layout.findViewById(R.id.hotLayout);
        hotIcon = (ImageView) layout.findViewById(R.id.hotIcon);
        textHot = (TextView) layout.findViewById(R.id.textHot);
        hotLayout.setOnClickListener(new MyOnClickListener());
    }

    private void initView(View layout) {
        topArrowLeftBtn = (ImageButton) layout.findViewById(R.id.arrow_left);
        searchBtn = (ImageButton) layout.findViewById(R.id.searchBtn);
        topArrowLeftBtn.setOnClickListener(new MyOnClickListener());
        searchBtn.setOnClickListener(new MyOnClickListener());
    }

    /**
     * The touch mode and tab bar are set here directly because the page-change listener is
     * attached only after setCurrentItem, so restoring the page does not reach onPageSelected. The
     * adapter answers POSITION_NONE, so notifyDataSetChanged makes the pager rebuild both pages.
     */
    private void initViewPager(View layout) {
        mPager = (ViewPager) layout.findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.setPageMargin((int) getResources().getDimension(R.dimen.detail_pager_margin));
        LogUtil.i(this, "initViewPager", "mViewPagerCurrIndex = " + mViewPagerCurrIndex);
        if (mViewPagerCurrIndex == 0) {
            mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        } else if (mViewPagerCurrIndex == 1) {
            mActivity.sm.setTouchModeAbove(2);
        }
        mPager.setCurrentItem(mViewPagerCurrIndex);
        setViewPagerBar(mViewPagerCurrIndex);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Makes a fresh HomeFragment the only fragment: every back stack entry is popped (a count of 3
     * queues three pops) and the replace is not added to the back stack, so no earlier fragment
     * remains beneath it.
     */
    public static void launch(AwpHomeActivity awpHomeActivity) {
        // 1 means the home fragment is already showing
        if (awpHomeActivity.getCurrentFragment() != 1) {
            FragmentManager fm = awpHomeActivity.getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            while (count-- > 0) {
                fm.popBackStack();
            }

            HomeFragment fi = new HomeFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.home_content, fi, "home");
            transaction.commit();
        }
    }

    /**
     * Blue text and the select icon go to the chosen tab, grey text and the unselect icon to the
     * other; positions other than 0 or 1 change nothing.
     */
    private void setViewPagerBar(int position) {
        if (position == 0) {
            textNew.setTextColor(getResources().getColor(R.color.blue));
            textHot.setTextColor(getResources().getColor(R.color.text_grey_three));
            newIcon.setBackgroundResource(R.drawable.new_icon_select);
            hotIcon.setBackgroundResource(R.drawable.hot_icon_unselect);
        } else if (position == 1) {
            textHot.setTextColor(getResources().getColor(R.color.blue));
            textNew.setTextColor(getResources().getColor(R.color.text_grey_three));
            newIcon.setBackgroundResource(R.drawable.new_icon_unselect);
            hotIcon.setBackgroundResource(R.drawable.hot_icon_select);
        }
    }

    /**
     * Both the timer and the tap end here; the fade starts only while the splash layout is still
     * visible, since the fade end sets it GONE.
     */
    private void splashDone() {
        if (startLayout.getVisibility() == View.VISIBLE) {
            fadeOutSplash();
        }
        LogUtil.d(this, "splashDone");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(this, "onActivityCreated");

    }

    @Override
    public boolean onBackPressed() {
        mActivity.exit();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.d(this, "onCreateView");
        View layout = inflater.inflate(R.layout.home, container, false);
        initView(layout);
        initTextView(layout);
        initViewPager(layout);
        // splashFlag lives on the activity, so the splash shows once per activity even if this
        // view is recreated; it is set before initSplash so later views skip it.
        if (!mActivity.splashFlag) {
            mActivity.splashFlag = true;
            initSplash(layout);
        }

        return layout;
    }

    @Override
    public void onDestroy() {
        LogUtil.i(this, "onDestroy");
        mActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onMenuPressed() {
        mActivity.toggle();
        return false;
    }

    @Override
    public void onPause() {
        LogUtil.d(this, "onPause");
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        // Matches the addKeyListener in onResume, so key events are routed to this fragment only
        // while it is resumed.
        mActivity.removeKeyListener(this);
    }

    @Override
    public void onResume() {
        LogUtil.d(this, "onResume");
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Records 1, the value launch checks before rebuilding the home screen.
        mActivity.setCurrentFragment(1);
        mActivity.addKeyListener(this);
    }

    /**
     * Supplies the pages as child fragments of this fragment: position 0 is HomeNewFragment and 1
     * is HomeHotFragment; with getCount at 2 no other position is requested.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.i(this, "getItem", "position = " + position);

            Fragment fragment = null;
            if (position == 0) {
                fragment = HomeNewFragment.newInstance();
            } else if (position == 1) {
                fragment = HomeHotFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            LogUtil.i(this, "getItemPosition", "getItemPosition");
            // Reporting POSITION_NONE marks every page as gone on each notifyDataSetChanged, so
            // the pager destroys and re-creates them through getItem instead of keeping the old
            // instances.
            return POSITION_NONE;
        }

    }

}
