/*
 * launch creates the fragment with the type in its arguments, replaces the content_fragment
 * container with it and adds it to the back stack. onCreate resolves the type's sub-types.
 * onCreateView builds one equal-width title per sub-type above a ViewPager, whose SubTypeAdapter
 * supplies the child fragments, and an underline follows the selected page. The back button, the
 * back key and a picked resource all pop the back stack. The fragment receives the activity's keys
 * only between onResume and onPause.
 */
package com.telrara.diy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The online resources of one type, one tab per sub-type: a type with several sub-types opens on
 * its first tab as the grouped resource center, every other tab is the grid of its sub-type. A
 * resource picked here is handed to the listener and the browser closes; the listener also hears
 * when the browser is gone. The top bar opens the downloaded resources of the type.
 */
public class DiyResWithCategoryFragment extends AwpFragment implements View.OnClickListener,
        DiyResFragment.DiyResListener, AwpActivity.OnKeyListener {
    private static final String TAG = "DiyResWithCategoryFragment";

    private AwpPreviewActivity mActivity;
    /**
     * Set only by launch and never restored from arguments, so a fragment recreated by the system
     * has no listener; the null checks then skip the callbacks.
     */
    private DiyResWithCategoryListener mListener;
    private int mType;
    private String[] mSubTypes;
    private ViewPager mPager;
    /**
     * One underline per title, with the same index as the pager page. It is cleared in
     * onCreateView so a rebuilt view does not keep old lines.
     */
    private List<View> mTitleLines = new ArrayList<>();

    public interface DiyResWithCategoryListener {
        void onResClicked(int type, String path);

        void onDiyResWithCategoryDestory();
    }

    public static void launch(AwpPreviewActivity activity, int type, DiyResWithCategoryListener listener) {
        DiyResWithCategoryFragment fragment = new DiyResWithCategoryFragment();
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putInt("Type", type);
        fragment.setArguments(args);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_fragment, fragment, TAG);
        ft.addToBackStack(null);
        // Commits even after the activity has saved its state; the transaction is then not part of
        // that saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host activity to be an AwpPreviewActivity.
        mActivity = (AwpPreviewActivity) getActivity();
        mType = getArguments().getInt("Type");
        // The number of sub-types sets the number of titles and pages.
        mSubTypes = DiyTemplateBean.resTypeToAttribute(mType).getSubTypes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_res_with_category, container, false);
        view.findViewById(R.id.backImg).setOnClickListener(this);
        view.findViewById(R.id.localBtn).setOnClickListener(this);
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        // Integer division: a 1080 px display with 4 sub-types gives 270 px per title, while 7
        // sub-types gives 154 px and leaves 2 px unused.
        int titleW = DeviceUtil.getDisplayW(mActivity) / mSubTypes.length;
        mTitleLines.clear();
        for (int i = 0; i < mSubTypes.length; i++) {
            final int index = i;
            View title = inflater.inflate(R.layout.diy_album_online_cate_title_item, titleLayout, false);
            title.setLayoutParams(new LinearLayout.LayoutParams(titleW, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) title.findViewById(R.id.title_tv)).setText(mSubTypes[i]);
            // The first title starts underlined, matching the pager's initial page 0.
            title.findViewById(R.id.title_line).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPager is assigned below, but this listener reads it only on a tap, after
                    // onCreateView has returned.
                    mPager.setCurrentItem(index);
                }
            });
            titleLayout.addView(title);
            mTitleLines.add(title.findViewById(R.id.title_line));
        }
        mPager = (ViewPager) view.findViewById(R.id.vPager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mPager.setAdapter(new SubTypeAdapter(getChildFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 2 leaves only mTitleLines[2] visible and hides the
                // others.
                for (int i = 0; i < mTitleLines.size(); i++) {
                    mTitleLines.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed in onPause before super, so key events reach this
        // fragment only while it is resumed.
        mActivity.addKeyListener(this);
    }

    @Override
    public void onPause() {
        mActivity.removeKeyListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tells the listener after super.onDestroy, on every destroy, including a pop through
        // back().
        super.onDestroy();
        if (mListener != null) {
            mListener.onDiyResWithCategoryDestory();
        }
    }

    private void back() {
        // Pops the most recent back-stack entry.
        mActivity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                back();
                break;
            case R.id.localBtn:
                DiyResLocalFragment.launch(mActivity, mType);
                break;
        }
    }

    @Override
    public void onResClicked(int type, String path) {
        if (mListener != null) {
            mListener.onResClicked(type, path);
        }
        // The listener gets the path before the pop, while this fragment is still attached.
        back();
    }

    @Override
    public boolean onBackPressed() {
        back();
        // Always pops and returns true. onMenuPressed below does nothing and returns false.
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * FragmentPagerAdapter keeps created pages in the child manager and calls getItem only for a
     * page whose fragment does not exist yet.
     */
    class SubTypeAdapter extends FragmentPagerAdapter {

        SubTypeAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mSubTypes.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Example: 3 sub-types give a center page followed by two grids, while a single
            // sub-type gives just one grid.
            if (position == 0 && mSubTypes.length > 1) {
                return DiyResCenterFragment.newInstance(mType, mSubTypes[0], DiyResWithCategoryFragment.this);
            }
            return DiyResFragment.newInstance(mType, mSubTypes[position], DiyResWithCategoryFragment.this);
        }
    }
}
