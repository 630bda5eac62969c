/*
 * Shows one category as two swipeable pages. Each page is built by WpListFragment.newInstance from
 * the category list URL, with "new" for the first page and "hot" for the second. Two header
 * layouts act as tabs: clicking one moves the pager, and the pager's page change listener then
 * updates mCurrIndex and the selected state of both headers. The category arrives in the arguments
 * built by newInstance and is read in onCreate, before onCreateView builds the views and pages
 * that use it.
 */
package com.ixdetro.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.wallpaper.model.CategoryBean;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.adapter.SmartFragmentStatePagerAdapter;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.LogUtil;

public class WpCategoryContentFragment extends AwpFragment {

    /**
     * Set in onCreate; setUserVisibleHint treats null as not yet created.
     */
    private Activity mActivity;


    /**
     * Argument key; newInstance writes the bean under it and onCreate reads it back.
     */
    private static final String Category_res_key = "Detail_res_key";

    private CategoryBean mItem;


    /**
     * Viewpager相关
     */
    private CustomSelectedViewPager mPager = null;

    /**
     * 头标布局
     */
    private RelativeLayout mFirstLayout, mSecondLayout;
    /**
     * 当前页的索引
     */
    private int mCurrIndex = 0;

    public static WpCategoryContentFragment newInstance(CategoryBean item) {
        WpCategoryContentFragment fragment = new WpCategoryContentFragment();
        Bundle args = new Bundle();
        // Passing the bean as a Serializable argument keeps it with the fragment's arguments when
        // the system recreates the fragment.
        args.putSerializable(Category_res_key, item);
        fragment.setArguments(args);
        return fragment;
    }


    public WpCategoryContentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Expects the arguments set by newInstance; mItem is null if a null bean was passed there.
        mItem = (CategoryBean) getArguments().getSerializable(Category_res_key);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreate, when there is no activity yet, and then only the
        // superclass call runs.
        if (mActivity == null) {
            return;
        }

        LogUtil.i(this, "setUserVisibleHint", "isVisibleToUser = " + isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.video_category_content_fragment, container, false);
        // Headers are built before the pager; their click listeners read mPager only when clicked.
        iniyView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    private void iniyView(View view) {
        initTextView(view);
        initViewPager(view);

    }

    private void initTextView(View view)
    {
        mFirstLayout = (RelativeLayout) view.findViewById(R.id.first_Layout);
        mSecondLayout = (RelativeLayout) view.findViewById(R.id.second_Layout);

        mFirstLayout.setOnClickListener(new MyOnClickListener(0));
        mSecondLayout.setOnClickListener(new MyOnClickListener(1));

        // Marks the header for the starting page, which is 0 unless mCurrIndex was changed
        // earlier.
        setTextViewBg(mCurrIndex);
    }

    private void setTextViewBg(int currIndex)
    {

        // Exactly one header is selected for index 0 or 1; any other index would select neither.
        mFirstLayout.setSelected(currIndex == 0 ? true : false);
        mSecondLayout.setSelected(currIndex == 1 ? true : false);
    }



    private void initViewPager(View view){
        mPager = (CustomSelectedViewPager) view.findViewById(R.id.vPager);
        // The child fragment manager makes the page fragments belong to this fragment, not to the
        // activity.
        FragmentManager fg = getChildFragmentManager();
        mPager.setAdapter(new MyFragmentPagerAdapter(fg));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Opens on the stored page, which is the first tab for the initial value of 0.
        mPager.setCurrentItem(mCurrIndex);
        // When the custom pager reports that its restore has finished, it is moved back to
        // mCurrIndex, so the shown page and the selected header agree.
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
            @Override
            public void onResotreFinish() {
                mPager.setCurrentItem(mCurrIndex);
            }
        });

    }





    @Override
    public String getClassName() {
        return "WpCategoryContentFragment";
    }



    /**
     * viewpager adapter
     */
    public class MyFragmentPagerAdapter extends SmartFragmentStatePagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two header tabs.
            return 2;
        }

        /**
         * 先取已注册的fragment，没有的话再按position创建
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = getRegisteredFragment(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        // Both pages use the same category URL; only the second argument, "new" or
                        // "hot", differs.
                        fragment = WpListFragment.newInstance(WpUrlUtil.getCategoryListURL(mItem.id),"new");
                        break;

                    case 1:
                        fragment = WpListFragment.newInstance(WpUrlUtil.getCategoryListURL(mItem.id),"hot");
                        break;

                }
            }
            return fragment;
        }

    }

    /**
     * 头标点击监听
     *
     */
    public class MyOnClickListener implements android.view.View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the header highlight is updated later by onPageSelected.
            mCurrIndex = index;
            mPager.setCurrentItem(mCurrIndex);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps mCurrIndex in step with swipes as well as clicks, so a pager restore returns
            // to the last selected page.
            mCurrIndex = position;
            setTextViewBg(mCurrIndex);
        }

    }
}
