/*
 * Builds a tabbed page whose child fragments are shown in a ViewPager, with four tab headers that
 * highlight the selected page. onCreate checks the app channel against a fixed list to set
 * mChannelFilter, then initData builds the child list. onCreateView wires the top bar, the tab
 * headers (skipped when filtered) and the pager, whose adapter serves that prebuilt list.
 * mCurrIndex is the selected page: tab clicks, page-change callbacks and loadIndex set it, and the
 * pager's restore callback reapplies it. Becoming visible registers the key listener and tells the
 * host activity which fragment is current, and onDestroy unregisters every listener added.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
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
import com.ixdetro.web.WebActivity;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.livewallpaper.video.VideoFragment;
import com.telrara.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectionFragment extends AwpFragment
                               implements AwpHomeActivity.OnKeyListener,
                                          AwpHomeActivity.SwitchListener,
                                          AwpHomeActivity.SelectionListener,
                                          View.OnClickListener {
    public static final String TAG = "SelectionFragment";
    /**
     * Child pages in display order, built once in initData; 3 entries when mChannelFilter is set,
     * otherwise 4.
     */
    private List<Fragment> mData;
    private AwpHomeActivity mActivity;
    private CustomSelectedViewPager mPager;
    private View mRootView;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine4;
    /**
     * Selected page index, shared by tab clicks, page-change callbacks, loadIndex and the restore
     * listener; it outlives the view, so a recreated view reopens the same page.
     */
    private int mCurrIndex = 0;
    private RelativeLayout mLayout1, mLayout2, mLayout3, mLayout4;
    private TextView mTv1, mTv2, mTv3, mTv4;
    private List<String> mChannelFilterList = new ArrayList<String>();
    /**
     * True when the app channel is in mChannelFilterList; it drops the fourth page, skips the tab
     * headers and skips the page-change listener.
     */
    private boolean mChannelFilter;

    public static SelectionFragment newInstance() {
        return new SelectionFragment();
    }

    /**
     * Replaces the home content and adds this to the back stack; commitAllowingStateLoss lets the
     * commit run even after the activity saved its state.
     */
    public static void launch(AwpHomeActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.home_content, new SelectionFragment(), TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is AwpHomeActivity; the selection and switch listeners registered here
        // are removed in onDestroy.
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.addSelectionListener(this);
        mActivity.addSwitchListener(this);
        // The list must be filled before the contains check, and mChannelFilter must be set before
        // initData, since it decides whether the app-list page is added.
        initChannelFilter();

        String channel = VersionUtil.getUmengChannel(mActivity);
        if (mChannelFilterList.contains(channel)) {
           mChannelFilter = true;
        } else {
           mChannelFilter = false;  
        }
        
        // Runs in onCreate, before onCreateView, so the pager adapter finds the list ready.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        mRootView = inflater.inflate(R.layout.home_selection, container, false);
        initViews();
        return mRootView;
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
    public void onDestroy() 
    {
        // The key listener is removed here too, since setUserVisibleHint may have added it without
        // ever being told the page is hidden.
        mActivity.removeSelectionListener(this);
        mActivity.removeSwitchListener(this);
        mActivity.removeKeyListener(this);
        super.onDestroy();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreate sets mActivity; nothing is registered then.
        if (mActivity != null) {
            LogUtil.i(this, "setUserVisibleHint", "isVisibleToUser = " + isVisibleToUser);
            if (isVisibleToUser) {
                // While visible the fragment receives key events (back goes to onBackPressed) and
                // the drawer can slide from anywhere; when hidden it stops receiving keys.
                mActivity.addKeyListener(this);
                mActivity.setCurrentFragment(3);
                mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 发现页面只有第一个子页面可以滑出LeftDrawer
            } else {
                mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_NONE);
                mActivity.removeKeyListener(this);
            }
        }
    }
    
    /**
     * Reports a page event tagged with this fragment and a tab label. Index 2 and any index
     * outside 0..3 report nothing.
     */
    private void statisticsPage(int index) {
        switch (index) {
            case 0:
                IxdetroAnalysis.eventPage(getActivity(), getURLs("taobao"));// 发现页面淘宝推荐统计
                break;
            case 1:
                IxdetroAnalysis.eventPage(getActivity(), getURLs("video"));// 发现页面播放器统计
                break;
            case 2:
                break;
            case 3:
                IxdetroAnalysis.eventPage(getActivity(), getURLs("app"));// 发现页面应用统计
                break;
        }
    }
    
    /** 需要屏蔽发现页面的渠道列表 */
    private void initChannelFilter() {
        // Channel names for which the page is cut down; contains() is used, so duplicates would be
        // harmless.
        mChannelFilterList.add("goapk");
        mChannelFilterList.add("huawei");
        mChannelFilterList.add("lenovo");
    }

    private void initData() {
        // Page order: 0 a recommendation page from the configured URL, 1 a page for the second
        // configured URL or a video page when that URL is empty, 2 news, 3 the app list only when
        // not filtered; e.g. a filtered channel with no second URL gives [recommend, video, news].
        mData = new ArrayList<Fragment>();
        String imei = DeviceUtil.getImei(mActivity);
        String s = "http://redirect.simba.taobao.com/mbrd?w=lark&f=http%3A%2F%2Fre.m.taobao.com%2Ftssearch%3Frefpid%3DYOUR_TAOBAO_PID&k=YOUR_TAOBAO_KEY&p=YOUR_TAOBAO_PID&d=os%3Dandroid%26imei%3D"
                + imei;
        GlobalConfig config = GlobalConfig.getInstance(mActivity);
        String url = config.getTaobaojinxuanUrl();
        mData.add(AppRecommendFragment.newInstance(url, false));
        if (!TextUtils.isEmpty(config.getFoundTab2Url())) {
            mData.add(AppRecommendFragment.newInstance(config.getFoundTab2Url(), false));
        }else{
            mData.add(VideoFragment.newInstance());      
        }
       
        mData.add(NewsFragment.newInstance());

        // 应用推荐页面
        if (!mChannelFilter) {
            String net = NetUtil.getNetworkType(mActivity);
            // The query takes the network type, upper-cased, and the channel name as they are at
            // creation; a later network change does not rebuild it.
            String  app_AD_Url = "http://app.wallpaper.example/app/list?net=" + net.toUpperCase() + "&channel=" + VersionUtil.getUmengChannel(mActivity);
            mData.add(AppRecommendFragment.newInstance(app_AD_Url));
        } 
    }

    private void initViews() {
        initTopView();
        initTextView();
        initViewPager();
    }

    private void initTopView() {
        ImageView slideBtn = (ImageView) mRootView.findViewById(R.id.arrow_left);

        // The search and drawer buttons both go to this class's onClick, which dispatches on the
        // view id.
        mRootView.findViewById(R.id.searchBtn).setOnClickListener(this);
        slideBtn.setOnClickListener(this);

        initTopAd(mRootView);
    }

    private void initTopAd(View view) {
        // The remote value is parsed as a JSON object with open, url and icon; an empty value
        // leaves the icon as the layout has it, a missing open counts as false and hides it, and
        // malformed JSON is only printed.
        String onlineCfg = UmengOnlineUtil.getConfigParam(mActivity, "top_op_ad_online_cfg");
        if (!TextUtils.isEmpty(onlineCfg)) {
            try {
                final JSONObject cfgJsonObject = new JSONObject(onlineCfg);
                boolean isOpen = cfgJsonObject.optBoolean("open", false);
                final String url = cfgJsonObject.optString("url");
                String icon = cfgJsonObject.optString("icon");
                ImageView iconView = (ImageView) view.findViewById(R.id.online_ad_icon_iv);
                if (isOpen) {
                    iconView.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(mActivity, icon, iconView, R.color.transparent);
                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the url read when the config was parsed, not a fresh value.
                            WebActivity.launch(mActivity, url);
                        }
                    });
                } else {
                    iconView.setVisibility(View.GONE);
                    iconView.setOnClickListener(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTextView() {
       // When filtered, the header views are never looked up and stay null, so setTextViewBg must
       // not run; initViewPager likewise attaches the page-change listener only when not filtered.
       if (!mChannelFilter) {
            mLayout1 = (RelativeLayout) mRootView.findViewById(R.id.layout1);
            mLayout2 = (RelativeLayout) mRootView.findViewById(R.id.layout2);
            mLayout3 = (RelativeLayout) mRootView.findViewById(R.id.layout3);
            mLayout4 = (RelativeLayout) mRootView.findViewById(R.id.layout4);
            mTv1 = (TextView) mRootView.findViewById(R.id.text1);
            mTv2 = (TextView) mRootView.findViewById(R.id.text2);
            mTv3 = (TextView) mRootView.findViewById(R.id.text3);
            mTv4 = (TextView) mRootView.findViewById(R.id.text4);
            GlobalConfig config = GlobalConfig.getInstance(mActivity);
            // A configured title replaces the second header's layout text only when non-empty,
            // matching initData's choice of the second page.
            if (!TextUtils.isEmpty(config.getFoundTab2Title())) {
                mTv2.setText(config.getFoundTab2Title());
            }
            mLine1 = mRootView.findViewById(R.id.line1);
            mLine2 = mRootView.findViewById(R.id.line2);
            mLine3 = mRootView.findViewById(R.id.line3);
            mLine4 = mRootView.findViewById(R.id.line4);
            mLayout1.setOnClickListener(new MyOnClickListener(0));
            mLayout2.setOnClickListener(new MyOnClickListener(1));
            mLayout3.setOnClickListener(new MyOnClickListener(2));
            mLayout4.setOnClickListener(new MyOnClickListener(3));
            // Uses mCurrIndex so the headers match the page the pager is about to show.
            setTextViewBg(mCurrIndex);
        } 
    }

    /**
     * Colours header i red and the rest black, and shows only its underline; any value outside
     * 0..3 changes nothing.
     */
    private void setTextViewBg(int i) 
    {
        if (i==0) {
                mTv1.setTextColor(getResources().getColor(R.color.red_one));
                mTv2.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv3.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv4.setTextColor(getResources().getColor(R.color.text_black_87));

                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.INVISIBLE);
                mLine3.setVisibility(View.INVISIBLE);
                mLine4.setVisibility(View.INVISIBLE);
            } else if (i==1) {
                mTv1.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv2.setTextColor(getResources().getColor(R.color.red_one));
                mTv3.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv4.setTextColor(getResources().getColor(R.color.text_black_87));

                mLine1.setVisibility(View.INVISIBLE);
                mLine2.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.INVISIBLE);
                mLine4.setVisibility(View.INVISIBLE);
            } else if (i==2) {
                mTv1.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv2.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv3.setTextColor(getResources().getColor(R.color.red_one));
                mTv4.setTextColor(getResources().getColor(R.color.text_black_87));

                mLine1.setVisibility(View.INVISIBLE);
                mLine2.setVisibility(View.INVISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.INVISIBLE);
            } else if (i==3) {
                mTv1.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv2.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv3.setTextColor(getResources().getColor(R.color.text_black_87));
                mTv4.setTextColor(getResources().getColor(R.color.red_one));

                mLine1.setVisibility(View.INVISIBLE);
                mLine2.setVisibility(View.INVISIBLE);
                mLine3.setVisibility(View.INVISIBLE);
                mLine4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab header click: stores the index, moves the pager and reports the page; the resulting
     * onPageSelected updates the headers but does not report again because no drag set slideFlag.
     */
    public class MyOnClickListener implements View.OnClickListener 
    {
        private int index = 0;
        public MyOnClickListener(int i) 
        {
            index = i;
        }
        @Override
        public void onClick(View v) 
        {
            mCurrIndex = index;        
            mPager.setCurrentItem(mCurrIndex);
            statisticsPage(index);
        }
    }

    
    private void initViewPager()
    {
        mPager = (CustomSelectedViewPager) mRootView.findViewById(R.id.vPager);
        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager makes the pages owned by this fragment, which lets
        // onBackPressed find them by tag there.
        mPager.setAdapter(new MyFragmentPagerAdapter(fm));
       
        
        if(!mChannelFilter){
            mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        }
        

        // A limit of 4 keeps every page of a list of at most four alive next to any current page,
        // so none is torn down while swiping.
        mPager.setOffscreenPageLimit(4); // 保留所有子页面，避免状态丢失
        mPager.setCurrentItem(mCurrIndex);  
        // After the pager signals onResotreFinish, mCurrIndex is applied again so the restored
        // state cannot leave a different page selected.
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
            @Override
            public void onResotreFinish() {
                mPager.setCurrentItem(mCurrIndex);
            }
        });
    }

    /**
     * Back first goes to AppRecommendFragment.back(); if that does not consume it, or the page is
     * another type or not found (null fails instanceof), home content is launched; true is
     * returned in every case.
     */
    @Override    
    public boolean onBackPressed() {
        // The displayed page is looked up in the child manager, which may hold restored instances.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
        if (fragment instanceof AppRecommendFragment) {
            AppRecommendFragment appFragment = (AppRecommendFragment) fragment;
            boolean processBack = appFragment.back();
            if (!processBack) {
                HomeContentFragment.launch(mActivity);
            }
        } else {
            HomeContentFragment.launch(mActivity);
        }
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                mActivity.toggle();
                break;
            case R.id.searchBtn:
                NewSearchFragment.launch(mActivity);
                break;
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment with the position's tag exists in
     * the manager, so after a restore the restored instances are used rather than those in mData.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.e(this, "getItem", "position = " + position);
            return mData.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {
            LogUtil.e(this, "destroyItem", "position = " + position);  
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) 
        {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            LogUtil.e(this, "instantiateItem", "position = " + position + ", f = " + f);
            return f;
        }

        @Override
        public int getItemPosition(Object object) 
        {
            // POSITION_NONE makes the pager treat every item as changed, re-instantiating pages on
            // notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }
    }
    
    
    @Override
    public boolean eventPage() { 
        return false;
    }

    /**
     * Only the first argument is used, so at least one is required; the result is {TAG, label}.
     */
    @Override
    public String[] getURLs(String... tab) {
        return new String[]{TAG,tab[0]};
    }

    /**
     * slideFlag is true from the start of a drag until the pager is idle, so only swipes report
     * statistics here; tab clicks report their own, and loadIndex reports none.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean slideFlag = false;
        @Override
        public void onPageSelected(int position) {
            mCurrIndex = position;
            setTextViewBg(position);
            
            // Page 0 allows the drawer to slide; every other page disables it.
            if (position == 0) {
                mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 发现页面只有第一个子页面可以滑出LeftDrawer 
            } else {
                // Other pages allow the drawer only from the margin, leaving horizontal swipes to
                // the pager.
                mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            }
            if(slideFlag){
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
            }
        }
        
    }

    @Override
    public void switchIn() {
        
    }

    @Override
    public void switchOut() {
        
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Ignored before the view exists (mPager null), and mCurrIndex is then left unchanged, so the
     * pager later opens at the earlier index.
     */
    @Override
    public void loadIndex(int index) 
    {
        LogUtil.e(this, "--------->loadPageIndex", "index = " + index);
        if (mPager != null) {
            LogUtil.e(this, "--------->loadPageIndex", "mCurrIndex = " + mCurrIndex);
            mCurrIndex = index;
            mPager.setCurrentItem(mCurrIndex);
            LogUtil.e(this, "--------->loadPageIndex", "setCurrentItem = " + mCurrIndex);
        }
    }

}
