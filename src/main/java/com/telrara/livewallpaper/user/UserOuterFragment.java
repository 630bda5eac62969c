/*
 * Shows the register, login and find-password screens as the three pages of a ViewPager, and is
 * the UserOutListener those pages call back into. launch places it in the activity's content
 * container with the requested page index as an argument. onCreate reads that index, and
 * onCreateView builds the adapter, jumps to that page and swaps in a slower scroller. While
 * resumed it is registered with UserOuterActivity as a key listener. The back key then goes from
 * register or find-password to login, and from login it closes the activity.
 */
package com.telrara.livewallpaper.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.LogUtil;

import java.lang.reflect.Field;

public class UserOuterFragment extends AwpFragment implements UserOutListener, UserOuterActivity.OnKeyListener {

    private static final String TAG = "UserOuterFragment";

    private UserOuterActivity mActivity;

    private UserOuterPageAdapter mAdapter;

    private CustomSelectedViewPager mViewPager;

    private ImageView mMakeActiveIv;

    public int mCurrentPage = UserOuterActivity.PAGE_LOG;

    private boolean isfromModifyPwd = false;

    private UserLoginFragment mLoginFragment;

    public UserLoginFragment getLoginFragment() {
        return mLoginFragment;
    }

    /**
     * The instance is returned at once, but the commit runs asynchronously, so its views and
     * mLoginFragment do not exist yet when the caller stores it.
     */
    public static UserOuterFragment launch(FragmentActivity activity, int index) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        UserOuterFragment fragment = new UserOuterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.content, fragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean gives false when its key is absent, and getInt gives 0 (the register page)
        // when "index" is absent, though launch always sets "index".
        mActivity = (UserOuterActivity) getActivity();
        Bundle b = getArguments();
        if (b != null) {
            isfromModifyPwd = b.getBoolean("fromModifyPwd");
            mCurrentPage = b.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.user_outer_fragment, container, false);
        initView(layout);
        initAdapter();
        return layout;
    }

    private void initView(View layout) {
        mViewPager = (CustomSelectedViewPager) layout.findViewById(R.id.viewPager);
        mMakeActiveIv = (ImageView) layout.findViewById(R.id.user_make_active_iv);
    }

    private void initAdapter() {
        mAdapter = new UserOuterPageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps every other page alive: with 3 pages the limit is 2, so no page fragment is
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.setCurrentItem(mCurrentPage);
        // Slow down page switching by replacing the ViewPager's private scroller
        try {
            Field scrollerField;
            // Reaches ViewPager's private mScroller by reflection. If the field is missing or
            // cannot be set, the exception is printed and the default scroller stays in place.
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext());
            // Page changes then scroll with a fixed duration of 1100 instead of the default
            // timing.
            scroller.setFixedDuration(1100);
            scrollerField.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so back presses while this fragment is
        // paused never reach it.
        mActivity.addKeyListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.removeKeyListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * dismiss and the back path from the login page both finish the whole activity, not only this
     * fragment.
     */
    @Override

    public void dismiss() {
        back();
    }

    private void back() {
        mActivity.finish();
    }

    @Override
    public void setCurrentPage(int position) {
        try {
            if (mViewPager == null || mViewPager.getAdapter() == null) {
                if(mActivity != null){
                    ToastUtil.showToast(mActivity, R.string.op_failed);
                }
                return;
            }
            
            if (position >= mViewPager.getAdapter().getCount()) {
                ToastUtil.showToast(mViewPager.getContext(), R.string.op_failed);
                return;
            }
            mViewPager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mViewPager.getContext(), R.string.op_failed);
        }catch(Error e){
            e.printStackTrace();
            ToastUtil.showToast(mViewPager.getContext(), R.string.op_failed);
        }
    }

    @Override
    public void controlText(boolean show) {
        // GONE rather than INVISIBLE, so the hidden image takes no layout space.
        mMakeActiveIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public class UserOuterPageAdapter extends FragmentPagerAdapter {

        public UserOuterPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when a page has no existing fragment, so
         * mLoginFragment is set the first time the login page is built. Positions outside 0 to 2
         * return null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
            case UserOuterActivity.PAGE_REG:
                fragment = UserRegisterFragment.newInstance(UserOuterFragment.this);
                break;
            case UserOuterActivity.PAGE_LOG:
                mLoginFragment = UserLoginFragment.newInstance(UserOuterFragment.this);
                fragment = mLoginFragment;
                break;
            case UserOuterActivity.PAGE_FIND:
                fragment = UserFindPwdFragment.newInstance(UserOuterFragment.this);
                break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three, matching PAGE_REG, PAGE_LOG and PAGE_FIND. setCurrentPage and the
            // offscreen page limit both depend on this count.
            return 3;
        }

    }

    @Override
    public boolean onBackPressed() {
        // Returns true on every page from 0 to 2, so the activity never finishes on its own after
        // asking this fragment. The final false is reached only for a page index outside that
        // range.
        if (isfromModifyPwd) {
            back();
            return true;
        } else {
            final int index = mViewPager.getCurrentItem();
            LogUtil.e(this, "onBackPressed", "index = " + index);
            switch (index) {
            case UserOuterActivity.PAGE_REG:
            case UserOuterActivity.PAGE_FIND:
                setCurrentPage(UserOuterActivity.PAGE_LOG);
                return true;
            case UserOuterActivity.PAGE_LOG:
                back();
                return true;
            }
        }
        return false;
    }

    @Override
    public String getClassName() {
        return null;
    }
}
