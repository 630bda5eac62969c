/*
 * Shows five list pages in a ViewPager under a top bar of tab labels, and keeps the tab highlight,
 * the pager page and mCurrIndex in step. Tab taps, page swipes and the activity's loadIndex all
 * end in mCurrIndex plus setCurrentItem, and onPageSelected repaints the tabs through
 * setTextViewBg. Each page gets an OpusOnScrollListener that changes the top bar title once the
 * current page's list scrolls past its fourth row, and a fast repeated tap on the top bar scrolls
 * that list back to its start. The fragment registers with the host AwpHomeActivity as an opus
 * listener from onCreate to onDestroy, and as a key listener only while it is visible.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import androidx.fragment.app.FragmentPagerAdapter;
import com.ixdetro.web.WebActivity;
import com.telrara.diy.DiyHotFragment;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.slidingmenu.SlidingMenu;
import com.telrara.view.diy.DiyNewFragment;
import com.telrara.view.diy.DiyWeekFragment;
import com.telrara.view.diy.EditorialRecommendFragment;
import com.quarivik.ad.redpacket.RedPacketTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs its host activity to be an AwpHomeActivity, because onCreate casts getActivity() to that
 * type and later calls use its listeners, sliding menu and toggle.
 */
public class OpusFragment extends AwpFragment implements
        AwpHomeActivity.OnKeyListener, AwpHomeActivity.OpusAppListener, View.OnClickListener {

    /**
     * Set in onCreate; setUserVisibleHint checks it for null because the hint can arrive before
     * onCreate has run.
     */
    private AwpHomeActivity mActivity;
    private TextView mHotTv, mRcmdTv,mWeekTv, mNewestTv,mFollowTv,
            mTitleView;
    private ImageView mSearchBtn;
    private View mHotLine, mRcmdLine, mWeekLine, mNewestLine,mFollowLine;
    private RelativeLayout mHotLayout, mRcmdLayout, mWeekLayout, mNewestLayout,mFollowLayout,
            mTopBar;
    private CustomSelectedViewPager mPager;
    /**
     * Page fragments in tab order: an index into this list is the tab index, the pager position
     * and a value of mCurrIndex, all at once.
     */
    private List<ClickTopFragment> fragments = new ArrayList<ClickTopFragment>();

    /**
     * Selected tab, 0 to 4. The top bar double tap and OpusOnScrollListener read it to find the
     * current page, so every path that changes the page also writes it.
     */
    private int mCurrIndex = 0;

    public static OpusFragment newInstance() {
        return new OpusFragment();
    }

    @Override
    public String getClassName() {
        return "OpusFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        // The add order below fixes the tab indices: 0 hot, 1 recommend, 2 week, 3 newest, 4
        // follow. These match the indices given to MyOnClickListener in initTextView.
        DiyHotFragment diy_hot = DiyHotFragment.newInstance();
        EditorialRecommendFragment diy_rcmd = EditorialRecommendFragment
                .newInstance();
        DiyWeekFragment diy_week = DiyWeekFragment
                .newInstance();
        DiyNewFragment diy_latest = DiyNewFragment.newInstance();
        FollowDiyFragment diy_follow = FollowDiyFragment.newInstance();
        fragments.add(diy_hot);
        fragments.add(diy_rcmd);
        fragments.add(diy_week);
        fragments.add(diy_latest);
        fragments.add(diy_follow);
        // Paired with removeOpusListener in onDestroy, so the activity can reach loadIndex only
        // while this fragment exists.
        mActivity.addOpusAppListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate the hint is only passed to the superclass, with no listener or menu
        // changes.
        if(mActivity!=null){
        LogUtil.i(this, "setUserVisibleHint", "isVisibleToUser = "
                + isVisibleToUser);
        if (isVisibleToUser) {
            mActivity.addKeyListener(this);
            // Tells the activity that fragment slot 2 is current. It also sets the sliding menu to
            // margin touch mode, so the menu opens only when dragged from the screen edge and
            // swipes elsewhere stay with the pager.
            mActivity.setCurrentFragment(2);
            mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        } else {
            // Because the listener is removed on hide, back and menu key callbacks reach this
            // fragment only while its page is shown.
            mActivity.removeKeyListener(this);
        }
             }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater
                .inflate(R.layout.fragment_opus, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        mActivity.removeOpusListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    /**
     * initTextView paints the tabs from mCurrIndex, and initViewPager then selects the same page.
     * initTopBar sets mTitleView, which the scroll listeners read later.
     */
    private void initView(View view) {
        initTopBar(view);
        initTextView(view);
        initViewPager(view);
    }

    private void initTopBar(View view) {
        mTitleView = (TextView) view.findViewById(R.id.title);
        mTopBar = (RelativeLayout) view.findViewById(R.id.topBar);
        mTopBar.setOnClickListener(this);
        ImageView menuIv = (ImageView) view.findViewById(R.id.arrow_left);
        mSearchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        menuIv.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        initTopAd(view);
    }

    /**
     * Wires two independent top bar icons. The red packet icon's visibility comes from
     * RedPacketTool. The second icon comes from the online config parameter
     * "top_op_ad_online_cfg", read as a JSON object.
     */
    private void initTopAd(View view) {
        ImageView redpacket = (ImageView) view
                .findViewById(R.id.online_ad_redpacket);
        final ImageView iconView = (ImageView) view
                .findViewById(R.id.online_ad_icon_iv);
        redpacket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebActivity.launch(mActivity,
                        RedPacketTool.getLaunchUrl(mActivity));
            }
        });

        redpacket.setVisibility(RedPacketTool.isRedPacketEnable(mActivity, false)?View.VISIBLE:View.GONE);

        String onlineCfg = UmengOnlineUtil.getConfigParam(mActivity,
                "top_op_ad_online_cfg");
        if (!TextUtils.isEmpty(onlineCfg)) {
            try {
                JSONObject cfgJsonObject = new JSONObject(onlineCfg);
                boolean isOpen = cfgJsonObject.optBoolean("open", false);
                final String url = cfgJsonObject.optString("url");
                String icon = cfgJsonObject.optString("icon");
                if (isOpen) {
                    iconView.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(mActivity, icon, iconView,
                            R.color.transparent);
                    iconView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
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

    private void initTextView(View view) {
        mHotLayout = (RelativeLayout) view.findViewById(R.id.hotLayout);
        mRcmdLayout = (RelativeLayout) view.findViewById(R.id.rcmdLayout);
        mWeekLayout = (RelativeLayout) view
                .findViewById(R.id.weekLayout);
        mNewestLayout = (RelativeLayout) view.findViewById(R.id.newestLayout);
        mFollowLayout = (RelativeLayout) view.findViewById(R.id.followLayout);

        mHotTv = (TextView) view.findViewById(R.id.hotTv);
        mRcmdTv = (TextView) view.findViewById(R.id.rcmdTv);
        mWeekTv = (TextView) view.findViewById(R.id.weekTv);
        mNewestTv = (TextView) view.findViewById(R.id.newestTv);
        mFollowTv = (TextView) view.findViewById(R.id.followTv);
        
        mHotLine = view.findViewById(R.id.hotLine);
        mRcmdLine = view.findViewById(R.id.rcmdLine);
        mWeekLine = view.findViewById(R.id.weekLine);
        mNewestLine = view.findViewById(R.id.newestLine);
        mFollowLine = view.findViewById(R.id.followLine);

        // Each tab's index is captured in its own listener and must match the order of the
        // fragments list.
        mHotLayout.setOnClickListener(new MyOnClickListener(0));
        mRcmdLayout.setOnClickListener(new MyOnClickListener(1));
        mWeekLayout.setOnClickListener(new MyOnClickListener(2));
        mNewestLayout.setOnClickListener(new MyOnClickListener(3));
        mFollowLayout.setOnClickListener(new MyOnClickListener(4));
        setTextViewBg(mCurrIndex);
    }

    /**
     * Highlights one tab: that tab's label gets red_one and its underline is shown, while the
     * other four labels get text_black_87 and their lines INVISIBLE. INVISIBLE keeps the space, so
     * the labels do not shift. For example, index 2 reddens mWeekTv and shows only mWeekLine. Any
     * index outside 0 to 4 leaves every tab as it was.
     */
    private void setTextViewBg(int index) {
        if (index == 0) {
            mHotTv.setTextColor(getResources().getColor(R.color.red_one));
            mRcmdTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mWeekTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mNewestTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mFollowTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));

            mHotLine.setVisibility(View.VISIBLE);
            mRcmdLine.setVisibility(View.INVISIBLE);
            mWeekLine.setVisibility(View.INVISIBLE);
            mNewestLine.setVisibility(View.INVISIBLE);
            mFollowLine.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            mHotTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mRcmdTv.setTextColor(getResources().getColor(R.color.red_one));
            mNewestTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mWeekTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mFollowTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));

            mHotLine.setVisibility(View.INVISIBLE);
            mRcmdLine.setVisibility(View.VISIBLE);
            mWeekLine.setVisibility(View.INVISIBLE);
            mNewestLine.setVisibility(View.INVISIBLE);
            mFollowLine.setVisibility(View.INVISIBLE);
        } else if (index == 2) {
            mHotTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mRcmdTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mWeekTv.setTextColor(getResources().getColor(R.color.red_one));
            mNewestTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mFollowTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));

            mHotLine.setVisibility(View.INVISIBLE);
            mRcmdLine.setVisibility(View.INVISIBLE);
            mWeekLine.setVisibility(View.VISIBLE);
            mNewestLine.setVisibility(View.INVISIBLE);
            mFollowLine.setVisibility(View.INVISIBLE);
        } else if (index == 3) {
            mHotTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mRcmdTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mWeekTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mNewestTv.setTextColor(getResources().getColor(R.color.red_one));
            mFollowTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));

            mHotLine.setVisibility(View.INVISIBLE);
            mRcmdLine.setVisibility(View.INVISIBLE);
            mWeekLine.setVisibility(View.INVISIBLE);
            mNewestLine.setVisibility(View.VISIBLE);
            mFollowLine.setVisibility(View.INVISIBLE);
        }else if (index == 4) {
            mHotTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mRcmdTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mWeekTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mNewestTv.setTextColor(getResources()
                    .getColor(R.color.text_black_87));
            mFollowTv.setTextColor(getResources().getColor(R.color.red_one));

            mHotLine.setVisibility(View.INVISIBLE);
            mRcmdLine.setVisibility(View.INVISIBLE);
            mWeekLine.setVisibility(View.INVISIBLE);
            mNewestLine.setVisibility(View.INVISIBLE);
            mFollowLine.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager(View view) {
        mPager = (CustomSelectedViewPager) view.findViewById(R.id.vPager);
        FragmentManager fm = getChildFragmentManager();
        // Uses the child fragment manager, so the pages are nested under this fragment and their
        // state follows its lifecycle.
        mPager.setAdapter(new MyFragmentPagerAdapter(fm));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(mCurrIndex);
        // After CustomSelectedViewPager reports a finished restore, the page in mCurrIndex is
        // selected again, so a restored pager position does not leave the tabs and pager out of
        // step.
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {

            @Override
            public void onResotreFinish() {
                mPager.setCurrentItem(mCurrIndex);
            }
        });
    }

    /**
     * FragmentPagerAdapter first looks for an attached fragment tagged for the position and calls
     * getItem only when none is found.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.e(this, "getItem", "position = " + position);
            // Returns the instance built in onCreate instead of a new one. Pages restored by the
            // fragment manager skip this method, and onPageSelected gives them their scroll
            // listener instead.
            ClickTopFragment fragment = fragments.get(position);
            fragment.setOnSrcollListener(new OpusOnScrollListener(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.e(this, "destroyItem", "position = " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            LogUtil.e(this, "instantiateItem", "position = " + position
                    + ", f = " + f);
            return f;
        }
        
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

    }

    /**
     * Tab tap handler. It stores the tab index first and then pages there; onPageSelected then
     * repaints the tabs.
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Runs for swipes, tab taps and loadIndex alike, so the tab highlight, mCurrIndex and the
         * sliding menu touch mode are all reset here.
         */
        public void onPageSelected(int position) {
            mCurrIndex = position;
            setTextViewBg(position);
            mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            // Each pass attaches a new OpusOnScrollListener to the selected page's fragment, which
            // covers pages the adapter restored without calling getItem.
            for (int i = 0; i < fragments.size(); i++) {
                ClickTopFragment fragment = fragments.get(position);
                fragment.setOnSrcollListener(new OpusOnScrollListener(fragment));
            }
        }

    }

    /**
     * Adds no members. It gives the pages' setOnSrcollListener a type local to this fragment that
     * still satisfies the package level listener.
     */
    public interface OnScrollListener extends
            com.telrara.livewallpaper.OnScrollListener {

    }

    /**
     * Swaps the top bar title by list position, and only for the page that is currently selected.
     */
    class OpusOnScrollListener implements OnScrollListener {
        private ClickTopFragment fragment;

        public OpusOnScrollListener(ClickTopFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Read before the post, so the check inside run compares against the title as it was
            // when the scroll event arrived.
            final String title = mTitleView.getText().toString().trim();
            // Identity check against the current page, so scrolling on pages that are off screen
            // but still attached never touches the title.
            if (fragment == fragments.get(mCurrIndex)) {
                mTitleView.post(new Runnable() {

                    @Override
                    public void run() {
                        // With firstVisibleItem 5 the title becomes the scroll-to-top hint, and
                        // with 2 it goes back to the default text. The equality checks skip
                        // setText when the title already matches, since scroll events fire often.
                        if (firstVisibleItem >= 4) {
                            if (title.equals("双击此处回顶部")) {
                                return;
                            }
                            mTitleView.setText("双击此处回顶部");
                        } else {
                            if (title.equals("动态壁纸")) {
                                return;
                            }
                            mTitleView.setText("动态壁纸");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topBar:
            // Only a tap that CommonUtil.isFastDoubleClick reports as a fast repeat scrolls the
            // current page's list to row 0; a single tap does nothing.
            if (!CommonUtil.isFastDoubleClick()) {
            } else {
                ListView listview = fragments.get(mCurrIndex).getListView();
                // getListView can return null, for example before the page's view exists, and the
                // tap is then ignored.
                if (listview != null) {
                    listview.setSelection(0);
                }
            }
            break;
        case R.id.arrow_left:
            mActivity.toggle();
            break;
        case R.id.searchBtn:
            // The menu arrow and the search button hand off to the activity and NewSearchFragment;
            // neither changes this fragment's state.
            NewSearchFragment.launch(mActivity);
            break;
        default:
            break;
        }
    }

    /**
     * Called by the activity as an opus listener. When mPager is null, the view is not built yet,
     * so the call is dropped and mCurrIndex is left unchanged.
     */
    @Override
    public void loadIndex(int index) {
        if (mPager != null) {
            mCurrIndex = index;
            LogUtil.e(this, "--------->1", "mCurrIndex = " + mCurrIndex);
            mPager.setCurrentItem(mCurrIndex);
            // For the newest page (index 3), re-applies that fragment's current visibility hint,
            // which runs its setUserVisibleHint handling again even when the pager was already on
            // that page.
            if(fragments.size() == 5 && mCurrIndex == 3 ){
                Fragment fragment = fragments.get(3);
                fragment.setUserVisibleHint(fragment.getUserVisibleHint());
            }
        }
    }

}
