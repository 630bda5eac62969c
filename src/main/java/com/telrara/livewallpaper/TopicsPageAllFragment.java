/*
 * Shows one topic, taken from the "topic" argument, as a header with name, description and cover
 * above a ViewPager of three TopicsPageFragment pages with a tab strip. Each page fragment is
 * recorded in mScrollTabHolders and given this fragment as its ScrollTabHolder. Its list scrolls
 * come back through onScroll, which moves the header up with the current page's list, no further
 * than mMinHeaderTranslation. When a page is selected, adjustScroll tells it how much of the
 * header is still showing so its list can line up. launch adds the fragment over R.id.home_content
 * on the back stack, and the left arrow pops it.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.data.TopicBean;
import com.telrara.livewallpaper.user.parallax.PagerSlidingTabStrip;
import com.telrara.livewallpaper.user.parallax.ScrollTabHolder;

/**
 * One topic's works: the topic's header over three pages of TopicsPageFragment (newest, hottest,
 * elite). The header follows the current page's list up until its tabs reach the top.
 */
public class TopicsPageAllFragment extends AwpFragment implements ScrollTabHolder, ViewPager.OnPageChangeListener {
    private static final String TAG = "TopicsPageAllFragment";
    /**
     * The length of this array sets the page count, and each page index is also passed to
     * TopicsPageFragment.newInstance.
     */
    private static final String[] TITLES = {"最新", "最热", "精选"};

    private TopicBean mTopic;
    private View mHeader;
    private ViewPager mPager;
    /**
     * Negative pixel offset: the furthest the header may move up, which is minus
     * min_header_height.
     */
    private int mMinHeaderTranslation;
    /**
     * Page index to page fragment, filled whenever the pager creates or restores a page;
     * onPageSelected reads it.
     */
    private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders = new SparseArrayCompat<>();

    public static void launch(FragmentActivity activity, TopicBean topic) {
        TopicsPageAllFragment fragment = new TopicsPageAllFragment();
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        fragment.setArguments(args);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, but that transaction is then not restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by launch; without them getArguments() returns null and this
        // line throws.
        mTopic = getArguments().getParcelable("topic");
        View root = inflater.inflate(R.layout.fragment_topics_all, container, false);
        mHeader = root.findViewById(R.id.header);
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.min_header_height);
        ((TextView) root.findViewById(R.id.title)).setText(mTopic.getName());
        ((TextView) root.findViewById(R.id.topic_desc)).setText(mTopic.getDesc());
        GlideUtil.loadImage(getActivity(), mTopic.getCover(), (ImageView) root.findViewById(R.id.topic_cover), R.drawable.empty_static_photo);
        root.findViewById(R.id.arrow_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        mPager = (ViewPager) root.findViewById(R.id.pager);
        // A limit of 2 with three pages keeps every page alive, so each one stays registered and
        // can receive adjustScroll.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The child FragmentManager may return a restored fragment here without calling
                // getItem, so the wiring is repeated on this path.
                TopicsPageFragment fragment = (TopicsPageFragment) super.instantiateItem(container, position);
                fragment.setScrollTabHolder(TopicsPageAllFragment.this);
                mScrollTabHolders.put(position, fragment);
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                // getItem runs only for pages that the child fragment manager does not already
                // hold.
                TopicsPageFragment fragment = TopicsPageFragment.newInstance(position, mTopic.getTag());
                fragment.setScrollTabHolder(TopicsPageAllFragment.this);
                mScrollTabHolders.put(position, fragment);
                return fragment;
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setViewPager(mPager);
        tabs.setOnPageChangeListener(this);
        return root;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Only the page that is showing moves the header, and only once its list has a row whose
        // top can be read.
        if (mPager.getCurrentItem() == pagePosition && view.getChildCount() > 0) {
            // While the first row is at the top, the scroll is how far its top has moved above the
            // list. Any later first row counts as the full header height, which the clamp turns
            // into the minimum. E.g. with a min of 150 px, a top of -100 gives -100, and a top of
            // -400 gives max(-400, -150) = -150.
            int scrollY = firstVisibleItem == 0 ? -view.getChildAt(0).getTop() : mHeader.getHeight();
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    @Override
    public void onPageSelected(int position) {
        ScrollTabHolder holder = mScrollTabHolders.get(position);
        if (holder != null) {
            // Passes the visible header height: the height plus the negative translation, e.g. 600
            // + (-150) = 450 px.
            holder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
