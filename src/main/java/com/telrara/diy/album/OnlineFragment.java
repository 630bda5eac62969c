/*
 * Shows a swipeable set of online image pages inside PhotoChoseActivity: a recommend page first,
 * then one page per category, with a row of tab titles whose underline follows the selected page.
 * Categories come from a list cached in preferences, or from a built-in five-entry list when the
 * cache is empty. A network request started in onCreate refreshes that cache for the next
 * instance; pages already built are not rebuilt. onCreate must run before onCreateView, because
 * the title row and pager read the page array and category list it fills.
 */
package com.telrara.diy.album;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.http.JsonHttpResponseHandler;
import androidx.fragment.app.FragmentPagerAdapter;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.data.album.DiyOnlineCateBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OnlineFragment extends AwpFragment implements AwpActivity.OnKeyListener {
    private static final String TAG = "OnlineFragment";
    private PhotoChoseActivity mActivity;
    /**
     * Pages in display order: index 0 is the recommend page and index i holds category i - 1;
     * built once in initFactory and handed out by the adapter.
     */
    private Fragment[] factorys;
    /**
     * Last selected page, kept across view recreation so the pager can return to it.
     */
    private int mCurrIndex;
    private CustomSelectedViewPager mPager;

    private LinearLayout mTitleLayout;
    /**
     * Categories backing pages 1..n, set by getCateInfoList; title i reads entry i - 1.
     */
    private List<DiyOnlineCateBean> mCateList;
    /**
     * Built-in categories used when no cached list exists.
     */
    private DiyOnlineCateBean[] cates = new DiyOnlineCateBean[]{
            new DiyOnlineCateBean(Const.URL.DIY_ONLINE_CATE_ANIME, "动漫"),
            new DiyOnlineCateBean(Const.URL.DIY_ONLINE_CATE_STAR, "明星"),
            new DiyOnlineCateBean(Const.URL.DIY_ONLINE_CATE_GAME, "游戏"),
            new DiyOnlineCateBean(Const.URL.DIY_ONLINE_CATE_GIRL, "美女"),
            new DiyOnlineCateBean(Const.URL.DIY_ONLINE_CATE_FEEL, "物语")
    };
    /**
     * Underline views of the title tabs, indexed like the pages; refilled each time the view is
     * created.
     */
    private List<View> titleLineList = new ArrayList<>();

    /**
     * Replaces the activity's container with a new instance and puts it on the back stack, so back
     * returns to the prior fragment; commitAllowingStateLoss lets the commit run even after the
     * activity has saved its state, at the cost of this transaction not being kept in that state.
     */
    public static void launch(PhotoChoseActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        OnlineFragment fragment = new OnlineFragment();
        ft.replace(R.id.container, fragment, OnlineFragment.TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (PhotoChoseActivity) getActivity();

        // Pages are built from the cached list before the request starts, so a fresh response only
        // affects the next instance.
        initFactory();
        requestOnlineCate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.diy_album_online_fragment, container, false);
        initTitleViews(layout);
        initViews(layout);
        return layout;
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
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTitleViews(View layout) {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // Each tab gets an equal share of the width by integer division, e.g. 1080 px over 6 pages
        // gives 180 px per tab; any remainder is left unused.
        int titleItemW = screenWidth / factorys.length;

        mTitleLayout = ((LinearLayout) layout.findViewById(R.id.title_layout));
        // The layout was just inflated, so clearing keeps this list aligned one-to-one with the
        // tabs added below.
        titleLineList.clear();
        for (int i = 0; i < factorys.length; i++) {
            final int index = i;
            final View titleView = LayoutInflater.from(mActivity).inflate(R.layout.diy_album_online_cate_title_item, null);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(titleItemW, ViewGroup.LayoutParams.MATCH_PARENT));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            TextView tv = (TextView) titleView.findViewById(R.id.title_tv);
            View line = titleView.findViewById(R.id.title_line);
            // The first tab labels the recommend page and starts underlined, matching the pager's
            // initial page 0; every other tab takes the name of category i - 1.
            if (i == 0) {
                tv.setText("推荐");
                line.setVisibility(View.VISIBLE);
            } else {
                tv.setText(mCateList.get(i - 1).name);
                line.setVisibility(View.GONE);
            }
            mTitleLayout.addView(titleView);
            titleLineList.add(line);
        }
    }
    /**
     * Shows only the underline at index and hides the rest; an index outside the list hides them
     * all.
     */
    private void setTitleLineVisible(int index) {
        for (int i = 0; i < titleLineList.size(); i ++) {
            if (i == index) {
                titleLineList.get(i).setVisibility(View.VISIBLE);
            } else {
                titleLineList.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void initViews(View layout) {
        mPager = (CustomSelectedViewPager) layout.findViewById(R.id.vPager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        FragmentManager fm = getChildFragmentManager();
        mPager.setAdapter(new MyFragmentPagerAdapter(fm));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Returns to the page shown before the view was destroyed, e.g. after coming back from the
        // search fragment.
        mPager.setCurrentItem(mCurrIndex);
        // When the pager reports that its restore has finished, selecting mCurrIndex again puts it
        // back on the remembered page.
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
            @Override
            public void onResotreFinish() {
                mPager.setCurrentItem(mCurrIndex);
            }
        });


        ImageView backImg = (ImageView) layout.findViewById(R.id.arrow_left);
        ImageView searchBtn = (ImageView) layout.findViewById(R.id.search_btn);

        backImg.setOnClickListener(mOnClickListener);
        searchBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back arrow pops this fragment off the activity; search opens the search
                // fragment on top of it.
                case R.id.arrow_left:
                    mActivity.popFragment();
                    break;
                case R.id.search_btn:
                    OnlineSearchFragment.launch(mActivity);
                    break;

            }
        }
    };

    private void requestOnlineCate() {
        String requestUrl = Const.URL.DIY_ONLINE_TITLE_CATE;
        // On success the parsed list is written to preferences; a null parse result or a failure
        // leaves the cached or default list in place.
        FloatApplication.getInstance().getHttpClient().get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyOnlineCateBean>>() {
            @Override
            protected List<DiyOnlineCateBean> parseResponse(String jsonStr) throws Throwable {
                LogUtil.e(this, "parseResponse");
                return DiyOnlineCateBean.parse(jsonStr);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String jsonStr, List<DiyOnlineCateBean> response) {
                if (response != null) {
                    writeCateInfo(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String jsonStr, List<DiyOnlineCateBean> response) {
            }
        });
    }


    private void initFactory() {
        List<DiyOnlineCateBean> list = getCateInfoList();
        // One extra slot for the recommend page, e.g. the five default categories give six pages.
        factorys = new Fragment[list.size() + 1];
        factorys[0] = OnlinePager.newInstance(true, Const.URL.DIY_ONLINE_RECOMMEND);
        for (int i = 0; i < list.size(); i++) {
            // Each category page URL fills the category id into the DIY_ONLINE_CATE format string.
            factorys[i + 1] = OnlinePager.newInstance(false, String.format(Const.URL.DIY_ONLINE_CATE, list.get(i).id));
        }
    }

    private List<DiyOnlineCateBean> getCateInfoList() {
        mCateList = readCateInfo();
        // Null means nothing was cached, and an empty cached list also falls back, so there is at
        // least one category page.
        if (mCateList == null || mCateList.isEmpty()) {
            mCateList = getDefaultCate();
        }
        return mCateList;
    }

    private List<DiyOnlineCateBean> getDefaultCate() {
        List<DiyOnlineCateBean> list = new ArrayList<>();
        for (int i = 0; i < cates.length; i ++) {
            list.add(cates[i]);
        }
        return list;
    }

    /**
     * Serializes the whole response with Gson under the OnlineCate key, overwriting the previous
     * list; readCateInfo reads the same key back.
     */
    private void writeCateInfo(List<DiyOnlineCateBean> response) {
        Gson g = new Gson();
        String cateString = g.toJson(response);
        PrefManager.getInstance().setStringToPrefs(mActivity, "OnlineCate", cateString);
    }

    private List<DiyOnlineCateBean> readCateInfo() {
        String cateString = PrefManager.getInstance().getStringFromPrefs(mActivity, "OnlineCate", "");
        List<DiyOnlineCateBean> list = null;
        // A missing key yields the empty default, so the method returns null and getCateInfoList
        // uses the built-in list.
        if (!TextUtils.isEmpty(cateString)) {
            Gson g = new Gson();
            list = g.fromJson(cateString, new TypeToken<List<DiyOnlineCateBean>>(){}.getType());
        }
        return list;
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is fixed when onCreate builds the array.
            return factorys.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt fragment; FragmentPagerAdapter calls this only when the
            // child manager holds no fragment for that position yet.
            LogUtil.e(this, "getItem", "position = " + position);
            return factorys[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.e(this, "destroyItem", "position = " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            LogUtil.e(this, "instantiateItem", "position = " + position + ", f = " + f);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


        @Override
        public void onPageSelected(int position) {
            // Remembers the page for view recreation and moves the tab underline to it.
            mCurrIndex = position;
            setTitleLineVisible(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
}
