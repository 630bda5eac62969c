/*
 * Hosts the favourites screen as two pages in a ViewPager under a two-tab header. The first page
 * is a LiveFavorFragment created without arguments, so it shows the signed-in user's live
 * wallpapers; the second is a DiyFavorFragment. mCurrIndex is the shared current page: tab clicks
 * set it and move the pager, onPageSelected copies the pager's page back into it and recolours the
 * tabs, and the restore listener reapplies it. The page fragments are created once in onCreate,
 * kept in fragments and served by the pager adapter through the child fragment manager.
 */
package com.telrara.livewallpaper.user;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.slidingmenu.SlidingMenu;
import com.telrara.view.diy.DiyFavorFragment;

import java.util.ArrayList;
import java.util.List;

public class UserFavorFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener,
        View.OnClickListener {

    private final static String TAG = "UserFavorFragment";

    private AwpHomeActivity mActivity;
    private CustomSelectedViewPager mPager;

    /**
     * Filled in onCreate, before onCreateView sets up the pager, so getItem can find both pages;
     * index 0 is the live page and index 1 the DIY page.
     */
    private List<AwpFragment> fragments = new ArrayList<AwpFragment>();

    private TextView mTitleView;
    private RelativeLayout mTopBar;
    private ImageView mSearchBtn;
    private RelativeLayout mHotLayout;
    private RelativeLayout mFollowLayout;
    private TextView mHotTv;
    private TextView mFollowTv;
    private View mHotLine;
    private View mFollowLine;

    /**
     * Page shown by the pager and highlighted in the header; it starts on the live page.
     */
    private int mCurrIndex = 0;

    @Override
    public String getClassName() {
        return TAG;
    }

    public static void launch(AwpHomeActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        UserFavorFragment fragment = new UserFavorFragment();
        // add, unlike replace, keeps the previous fragment in home_content underneath; the
        // back-stack entry lets a pop remove just this one.
        ft.add(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();

        fragments.add(LiveFavorFragment.newInstance());
        fragments.add(DiyFavorFragment.newInstance());

        // Sets the sliding menu's above-content touch mode to 2, but only when the activity has a
        // menu.
        if (mActivity.sm != null) {
            mActivity.sm.setTouchModeAbove(2);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_favor, container, false);
        iniyView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with the activity's key listeners on every resume.
        mActivity.addKeyListener(this);
    }

    @Override
    public boolean onBackPressed() {
        try {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            // Pops only when more than one entry is on the back stack, returning true to mark the
            // press handled. With one entry, no entry, or on any exception, it returns false.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStackImmediate();
                fm.beginTransaction().commitAllowingStateLoss();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    private void iniyView(View view) {
        // The tab views are found before the pager is set up, since the pager's page-change
        // listener recolours them.
        initTopBar(view);
        initTextView(view);
        initViewPager(view);
    }

    private void initTopBar(View view) {
        // 初始化title
        mTitleView = (TextView) view.findViewById(R.id.title);

        // 初始化顶栏
        mTopBar = (RelativeLayout) view.findViewById(R.id.topBar);
        mTopBar.setOnClickListener(this);

        ImageView menuIv = (ImageView) view.findViewById(R.id.arrow_left);
        // The left arrow shows a back icon and, through onClick, pops this fragment; the search
        // button is hidden.
        menuIv.setImageResource(R.drawable.back);

        mSearchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        mSearchBtn.setVisibility(View.GONE);
        menuIv.setOnClickListener(this);
    }

    private void initTextView(View view) {
        mHotLayout = (RelativeLayout) view.findViewById(R.id.hotLayout);
        mFollowLayout = (RelativeLayout) view.findViewById(R.id.followLayout);
        mHotTv = (TextView) view.findViewById(R.id.hotTv);
        mFollowTv = (TextView) view.findViewById(R.id.followTv);
        mHotLine = view.findViewById(R.id.hotLine);
        mFollowLine = view.findViewById(R.id.followLine);

        // Tab 0 is the hot layout and tab 1 the follow layout; these indexes match the positions
        // in fragments.
        mHotLayout.setOnClickListener(new MyOnClickListener(0));
        mFollowLayout.setOnClickListener(new MyOnClickListener(1));
        setTextViewBg(mCurrIndex);
    }

    /**
     * Index 0 highlights the first tab in red with its underline shown, and 1 does the same for
     * the second; any other index leaves both as they were.
     */
    private void setTextViewBg(int index) {
        if (index == 0) {
            mHotTv.setTextColor(getResources().getColor(R.color.red_one));
            mFollowTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mHotLine.setVisibility(View.VISIBLE);
            mFollowLine.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            mHotTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mFollowTv.setTextColor(getResources().getColor(R.color.red_one));
            mHotLine.setVisibility(View.INVISIBLE);
            mFollowLine.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager(View view) {
        mPager = (CustomSelectedViewPager) view.findViewById(R.id.vPager);
        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        FragmentManager fm = getChildFragmentManager();
        mPager.setAdapter(new MyFragmentPagerAdapter(fm));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(mCurrIndex);

        // After the custom pager restores its state, the page is set back to mCurrIndex so the
        // pager and header agree.
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
            @Override
            public void onResotreFinish() {
                mPager.setCurrentItem(mCurrIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                // Pops immediately, then commits an empty transaction allowing state loss, the
                // same steps onBackPressed takes.
                fm.popBackStackImmediate();
                fm.beginTransaction().commitAllowingStateLoss();
                break;
        }
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Always 2, the size of the list filled in onCreate.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.e(this, "getItem", "position = " + position);
            // Returns the instance made in onCreate rather than a new one; FragmentPagerAdapter
            // calls this only when the child manager has no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.e(this, "destroyItem", "position = " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only logged here; the returned page may be an existing fragment found by the child
            // manager rather than the one getItem would give.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            LogUtil.e(this, "instantiateItem", "position = " + position + ", f = " + f);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed and recreate it on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // 此方法在页面滚动时调用
        }

        @Override
        public void onPageSelected(int position) {
            // 此方法是页面跳转完后得到调用
            mCurrIndex = position;

            setTextViewBg(position);

            // On every page change the sliding menu switches to margin touch mode, replacing the
            // mode set in onCreate.
            mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * Fixed page index that this click listener moves the pager to.
         */
        public MyOnClickListener(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View v) {
            mCurrIndex = this.index;
            // Moving the pager fires onPageSelected when the page actually changes, which
            // recolours the header; a tap on the current tab changes nothing.
            mPager.setCurrentItem(mCurrIndex);
        }
    }
}
