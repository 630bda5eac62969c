/*
 * Hosts three favorite tabs, for video wallpapers, images and avatars, as ViewPager pages at
 * indexes 0, 1 and 2. Tapping a tab header moves the pager, and the page change listener stores
 * the index and recolors the headers, so mCurrIndex and the highlight follow both taps and swipes.
 * The top bar keeps only a back arrow that closes the screen, with the search button hidden. When
 * the pager reports a restore, the stored index is selected again.
 */
package com.telrara.livewallpaper.favor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.adapter.SmartFragmentStatePagerAdapter;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.quarivik.baseui.XAppCompatActivity;

public class UserFavorActivity extends XAppCompatActivity implements View.OnClickListener{

    private TextView mTitleView;
    private ImageView mSearchBtn;
    private RelativeLayout mVwpLayout,mWpLayout,mAvatarLayout;
    private TextView mVwpTv,mWpTv,mAvatarTv;
    private View mVwpLine,mWpLine,mAvatarLine;
    /**
     * Selected tab index, 0 to 2, shared by the tab clicks, the page changes and the restore
     * listener.
     */
    private int mCurrIndex = 0;
    private CustomSelectedViewPager mPager;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, UserFavorActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_favor;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object newP() {
        // This screen uses no presenter of its own.
        return null;
    }

    @Override
    public void setUpView(View mView) {
        super.setUpView(mView);
        initTopBar(mView);
        initTextView(mView);
        initViewPager(mView);
    }

    private void initTopBar(View view) {
        mTitleView = (TextView) view.findViewById(R.id.title);
        ImageView view_arrow = (ImageView) view.findViewById(R.id.arrow_left);
        view_arrow.setImageResource(R.drawable.back);
        mSearchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        mSearchBtn.setVisibility(View.GONE);
        view_arrow.setOnClickListener(this);
    }

    private void initTextView(View view) {
        mVwpLayout = (RelativeLayout) view.findViewById(R.id.vwpLayout);
        mWpLayout = (RelativeLayout) view.findViewById(R.id.wpLayout);
        mAvatarLayout = (RelativeLayout) view.findViewById(R.id.avatarLayout);
        mVwpTv = (TextView) view.findViewById(R.id.vwpTv);
        mWpTv = (TextView) view.findViewById(R.id.wpTv);
        mAvatarTv = (TextView) view.findViewById(R.id.avatarTv);
        mVwpLine = view.findViewById(R.id.vwpLine);
        mWpLine = view.findViewById(R.id.wpLine);
        mAvatarLine = view.findViewById(R.id.avatarLine);

        mVwpLayout.setOnClickListener(new MyOnClickListener(0));
        mWpLayout.setOnClickListener(new MyOnClickListener(1));
        mAvatarLayout.setOnClickListener(new MyOnClickListener(2));
        // Highlights the initial tab before the pager is set up.
        setTextViewBg(mCurrIndex);
    }

    /**
     * The selected header gets the red_one text color and a visible underline, and the other two
     * get text_black_87 and an invisible one; an index outside 0 to 2 changes nothing.
     */
    private void setTextViewBg(int currIndex) {
        if (currIndex == 0) {
            mVwpTv.setTextColor(getResources().getColor(R.color.red_one));
            mWpTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mAvatarTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mVwpLine.setVisibility(View.VISIBLE);
            mWpLine.setVisibility(View.INVISIBLE);
            mAvatarLine.setVisibility(View.INVISIBLE);
        } else if (currIndex == 1) {
            mVwpTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mWpTv.setTextColor(getResources().getColor(R.color.red_one));
            mAvatarTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mVwpLine.setVisibility(View.INVISIBLE);
            mWpLine.setVisibility(View.VISIBLE);
            mAvatarLine.setVisibility(View.INVISIBLE);
        } else if(currIndex == 2){
            mVwpTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mWpTv.setTextColor(getResources().getColor(R.color.text_black_87));
            mAvatarTv.setTextColor(getResources().getColor(R.color.red_one));
            mVwpLine.setVisibility(View.INVISIBLE);
            mWpLine.setVisibility(View.INVISIBLE);
            mAvatarLine.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager(View view) {
        mPager = (CustomSelectedViewPager) view.findViewById(R.id.vPager);
        FragmentManager manager = getSupportFragmentManager();
        mPager.setAdapter(new MyFragmentPagerAdapter(manager));
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(mCurrIndex);
        // With two off-screen pages all three tabs stay alive, so switching tabs does not rebuild
        // them.
        mPager.setOffscreenPageLimit(2);
        mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
            @Override
            public void onResotreFinish() {
                // Selects the stored tab again once the pager has finished restoring.
                mPager.setCurrentItem(mCurrIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow uses this listener, and it closes the screen.
        if (v.getId() == R.id.arrow_left) {
            finish();
        }
    }

    /**
     * Tab header click handler bound to a fixed page index.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mCurrIndex = index;
            // The header colors are updated by the page change listener, not here.
            mPager.setCurrentItem(mCurrIndex);
        }
    }

    public class MyFragmentPagerAdapter extends SmartFragmentStatePagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Takes the fragment getRegisteredFragment returns for the position and creates a new
            // one only when that is null; a position outside 0 to 2 returns null.
            Fragment fragment = getRegisteredFragment(position);
            if (null == fragment) {
                switch (position) {
                    case 0:
                        fragment = VwpFavorFragment.newInstance();
                        break;
                    case 1:
                        fragment = WpFavorFragment.newInstance();
                        break;
                    case 2:
                        fragment = AvatarFavorFragment.newInstance();
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and the three tab headers.
            return 3;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Covers swipes as well as header taps, keeping mCurrIndex current for the restore
            // listener.
            mCurrIndex = position;
            setTextViewBg(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
