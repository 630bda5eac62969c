/*
 * Shows one wallpaper category as two pages, newest and hottest, in a pager with matching tabs.
 * launch builds the fragment with the category id and name as arguments, swaps it into
 * home_content on the back stack and logs a browse event. onCreate reads those arguments, and
 * onCreateView builds the title, the tabs and the pager, whose adapter creates one
 * CategoryWallpaperViewPager per page from mId. Tab clicks and page swipes both update
 * mCurrentPage and the tab style, and the selected page also sets the sliding menu's touch mode.
 * Key events from AwpHomeActivity reach the fragment only between onResume and onPause.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CategoryWallpaperFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener, View.OnClickListener {
    private static final String TAG = "CategoryWallpaperFragment";

    private View mNewLine;
    private View mHotLine;
    private TextView mNewTv;
    private TextView mHotTv;
    private CustomSelectedViewPager mPager;
    /**
     * Kept on the fragment instance, so a view rebuilt for the same instance reopens the last
     * page.
     */
    private int mCurrentPage = 0;
    /**
     * The 0 and 1 values also serve as pager page indices and are passed to each page fragment;
     * setTagStyle ignores any other value.
     */
    public final static int CATEGORY_UNKONW = -1;
    public final static int CATEGORY_NEW = 0;
    public final static int CATEGORY_HOT = 1;

    private String mId;
    private String mName;

    private AwpHomeActivity mActivity;

    public CategoryWallpaperFragment() {
    }

    public static void launch(FragmentActivity activity, String id, String name) {
        CategoryWallpaperFragment fragment = new CategoryWallpaperFragment();

        Bundle data = new Bundle();
        data.putString("Id", id);
        data.putString("Name", name);
        fragment.setArguments(data);

        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        // Allows state loss, so the commit still goes through after the activity has saved its
        // state, though the change can then be lost on restore.
        ft.commitAllowingStateLoss();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("to", "cate");
        map.put("cate", name);
        MobclickAgent.onEvent(activity, "browse", map);
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        LogUtil.i(this, "onCreate");

        // The host must be an AwpHomeActivity or this cast throws; its sliding menu and key
        // listeners are used later.
        mActivity = (AwpHomeActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("Id");
            mName = bundle.getString("Name");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets full-screen touch mode, the same mode that onPageSelected gives page 0.
        mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(this, "onCreateView");

        View view = inflater.inflate(R.layout.cate_selection, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        initTopView(view);
        // initTag must run before initViewPager, because setting the pager's page can reach
        // setTagStyle, which needs the tab views.
        initTag(view);
        initViewPager(view);
    }

    private void initTopView(View view) {
        ImageView backImg = (ImageView) view.findViewById(R.id.arrow_left);
        backImg.setOnClickListener(this);

        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(mName);
    }

    private void initTag(View view) {
        RelativeLayout tagNewRl = (RelativeLayout) view.findViewById(R.id.tag_new_layout);
        RelativeLayout tagHotRl = (RelativeLayout) view.findViewById(R.id.tag_hot_layout);

        mNewTv = (TextView) view.findViewById(R.id.tag_new);
        mHotTv = (TextView) view.findViewById(R.id.tag_hot);

        mNewLine = view.findViewById(R.id.tag_new_line);
        mHotLine = view.findViewById(R.id.tag_hot_line);

        tagNewRl.setOnClickListener(this);
        tagHotRl.setOnClickListener(this);

        setTagStyle(mCurrentPage);
    }

    private void setTagStyle(int index) {
        LogUtil.e(this, "setTagStyle", "mCurrentPage = " + mCurrentPage);

        // The selected tab gets red text and a visible underline; the other tab gets dark text and
        // an invisible underline that still takes up space.
        switch (index) {
            case CATEGORY_NEW:
                mNewTv.setTextColor(getResources().getColor(R.color.red_one));
                mHotTv.setTextColor(getResources().getColor(R.color.text_black_87));

                mNewLine.setVisibility(View.VISIBLE);
                mHotLine.setVisibility(View.INVISIBLE);
                break;
            case CATEGORY_HOT:
                mNewTv.setTextColor(getResources().getColor(R.color.text_black_87));
                mHotTv.setTextColor(getResources().getColor(R.color.red_one));

                mNewLine.setVisibility(View.INVISIBLE);
                mHotLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initViewPager(View view) {
        LogUtil.e(this, "initViewPager", "-----");

        mPager = (CustomSelectedViewPager) view.findViewById(R.id.vPager);

        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager ties the page fragments to this fragment's lifecycle. The
        // adapter is created here, after onCreate has set mId, because its field initializer reads
        // mId.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fm);

        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mPager.setCurrentItem(mCurrentPage);

        // When the custom pager reports that its restore is finished, mCurrentPage is applied
        // again so the pager matches the tabs.
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {

            @Override
            public void onResotreFinish() {
                mPager.setCurrentItem(mCurrentPage);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(this, "onResume");

        // Added in onResume and removed in onPause, so the activity forwards keys to this fragment
        // only while it is resumed.
        mActivity.addKeyListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(this, "onPause");

        mActivity.removeKeyListener(this);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(this, "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                // Pops the top back stack entry at once, returning to the previous screen.
                fm.popBackStackImmediate();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tag_new_layout:
                mCurrentPage = CATEGORY_NEW;
                // If the page actually changes, the pager also calls onPageSelected, which repeats
                // the tab style and sets the touch mode.
                mPager.setCurrentItem(mCurrentPage);
                setTagStyle(mCurrentPage);
                break;
            case R.id.tag_hot_layout:
                mCurrentPage = CATEGORY_HOT;
                mPager.setCurrentItem(mCurrentPage);
                setTagStyle(mCurrentPage);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        // Opens or closes the sliding menu, and returns false either way.
        mActivity.toggle();
        return false;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean slideFlag = false;

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    slideFlag = false;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    slideFlag = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.e(this, "onPageSelectedposition = " + position);
            // Swipes also arrive here, so mCurrentPage stays in step with the pager even without a
            // tab click.
            mCurrentPage = position;
            setTagStyle(position);
            // sliding-menu touch mode follows the selected page
            if (position == CATEGORY_NEW) {
                mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            } else if (position == CATEGORY_HOT) {
                mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            }
        }
    }

    @Override
    public boolean eventPage() {
        return false;
    }

    /**
     * Returns TAG, the same tag that launch uses for the fragment transaction.
     */
    @Override
    public String getClassName() {
        return TAG;
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both page fragments are built once, when the adapter is created, each with its category
         * constant and mId.
         */
        private Fragment[] factorys = new Fragment[]{
                CategoryWallpaperViewPager.newInstance(CATEGORY_NEW, mId),
                CategoryWallpaperViewPager.newInstance(CATEGORY_HOT, mId)};

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return factorys.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.e(this, "getItem", "position = " + position);
            // FragmentPagerAdapter calls getItem only when its fragment manager has no fragment
            // for that position yet.
            return factorys[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.e(this, "destroyItem", "position = " + position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The result comes from the fragment manager, so it can be a restored fragment rather
            // than the factorys entry.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            LogUtil.e(this, "instantiateItem", "position = " + position + ", f = " + f);
            return f;
        }
    }

}
