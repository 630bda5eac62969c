/*
 * Reuses NavVideoFragment's three-tab pager for still wallpapers and changes only the layout, the
 * home fragment id and the pages: a newest list and a hottest list from one list URL, told apart
 * by an order string, and a category list.
 */
package com.ixdetro.wallpaper;

import androidx.fragment.app.Fragment;

import com.jaldanex.live.view.NavVideoFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;

/**
 * 静态壁纸: 最新, 最热, 分类三个tab
 */
public class NavWpFragment extends NavVideoFragment {

    public static final String tag = "NavWpFragment";

    public static NavWpFragment newInstance() {
        return new NavWpFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nav_wp_fragment;
    }

    @Override
    protected int getFragmentId() {
        return AwpHomeActivity.FRAGMENT_HOME_WP;
    }

    /**
     * Any position above 1 gives the category page, and the parent's adapter asks only for
     * positions 0 to 2.
     */
    @Override
    protected Fragment newPage(int position) {
        switch (position) {
        case 0:
            return WpListFragment.newInstance(WpUrlUtil.getWpItemListUrl(), "new");
        case 1:
            return WpListFragment.newInstance(WpUrlUtil.getWpItemListUrl(), "hot");
        default:
            return WpCategoryListFragment.newInstance(WpUrlUtil.getCategoryURL());
        }
    }

    @Override
    public String getClassName() {
        return tag;
    }
}
