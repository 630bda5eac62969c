/*
 * Shows the user's favourite video-wallpaper resources in a three-column grid, with
 * PresentUserVwpFavor doing the loading. Pull-to-refresh and each lazy resume call
 * loadUserFavor(false), and results for that first page come back through setNewData. Scrolling
 * near the end calls loadUserFavor(true), which is answered by addMoreData, and either kind of
 * failure arrives at setError with the matching flag. initData wires the adapter to views that
 * setUpView must already have found. The scroll listener saves lastPosition and lastOffset, and
 * setNewData reads them to put the list back where it was after a reload.
 */
package com.telrara.livewallpaper.favor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.adapter.AdapterVwpResWithAds;
import com.telrara.livewallpaper.utils.NetUtil;
import com.quarivik.adkit.basics.utils.LogUtils;
import com.quarivik.baseui.XLazyFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldanex.live.model.ResourceBean;
import com.jaldanex.live.view.DetailJaldaNexActivity;

import java.util.ArrayList;
import java.util.List;

public class VwpFavorFragment extends XLazyFragment<PresentUserVwpFavor> implements OnItemClickListener {
    /**
     * Adapter position of the first attached child, saved each time the scroll state changes. It
     * starts at 0, so the first reload keeps the list at the top.
     */
    private int lastPosition = 0;
    /**
     * Top edge of that child in pixels, relative to the RecyclerView. It is negative when the row
     * is partly scrolled off, and it is always used together with lastPosition.
     */
    private int lastOffset;

    public static VwpFavorFragment newInstance() {
        VwpFavorFragment fragment = new VwpFavorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PresentUserVwpFavor newP() {
        return new PresentUserVwpFavor();
    }

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private AdapterVwpResWithAds mAdapter;

    @Override
    public void setUpView(View baseView) {
        super.setUpView(baseView);

        mRefreshLayout = baseView.findViewById(R.id.refreshLayout);
        mRecyclerView = baseView.findViewById(R.id.recyclerView);

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        mAdapter = new AdapterVwpResWithAds(new ArrayList<>());
        mAdapter.setOnItemClickListener(this);
        // Fires load-more when three items remain below the visible area, which is about one row
        // ahead in a three-column grid.
        mAdapter.getLoadMoreModule().setPreLoadNumber(3);
        mGridLayoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // A first page that does not fill the screen will not trigger loadUserFavor(true) on its
        // own.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // true asks for the next page; the presenter answers through addMoreData or
                // setError(true).
                getP().loadUserFavor(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // false reloads from the first page; the answer comes through setNewData or
                // setError(false).
                getP().loadUserFavor(false);
            }
        });
        // The refresh layout's own footer loading is off, because paging is done by the adapter's
        // load-more module.
        mRefreshLayout.setEnableLoadMore(false);
        // Remember the first visible item so the position can be restored after a reload
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // getChildAt(0) is the top-left attached cell. When the list is empty it is null,
                // and the saved values stay as they were.
                View v = mGridLayoutManager.getChildAt(0);
                if (v != null) {
                    lastOffset = v.getTop();
                    lastPosition = mGridLayoutManager.getPosition(v);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click position is used directly as an index into the adapter's data list.
        DetailJaldaNexActivity.launch(context, mAdapter.getData().get(position));
    }

    /**
     * With isLoadMore true, only the footer is marked as failed and the loaded items stay. With
     * false, the spinner stops, the list is cleared and the empty view shows.
     */
    public void setError(boolean isLoadMore) {
        if (isLoadMore) {
            mAdapter.getLoadMoreModule().loadMoreFail();
            return;
        }
        mRefreshLayout.finishRefresh();
        mAdapter.replaceData(new ArrayList<>());
        // The empty view is built only once, so the image picked from network state at the first
        // failure stays on later calls.
        if (mAdapter.getEmptyLayout() == null) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
            ImageView imageView = emptyView.findViewById(R.id.imageView);
            imageView.setImageResource(NetUtil.isNetworkAvailable(context) ? R.drawable.ic_search_empty : R.drawable.no_network);

            TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
            tvEmpty.setText("没有收藏的视频壁纸资源~");
            mAdapter.setEmptyView(emptyView);
            // autoRefresh shows the spinner and fires the OnRefreshListener above, so a tap
            // reloads the first page.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        LogUtils.i("onResumeLazy vwp");
        // Reloads the first page on each lazy resume, so the list matches the current favourites
        // when the page is shown again.
        getP().loadUserFavor(false);
    }

    public void setNewData(List<ResourceBean> data) {
        mAdapter.replaceData(data);
        mRefreshLayout.finishRefresh();
        if (data.isEmpty()) {
            // An empty result goes to the error path so the empty view appears; that path clears
            // the already empty list again.
            setError(false);
        }
        // Restores scroll only if the saved item still exists. For example, lastPosition 12 with 9
        // items skips the restore.
        if (lastPosition < mAdapter.getData().size()) {
            mGridLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    public void addMoreData(List<ResourceBean> data) {
        mAdapter.addData(data);
        if (data.isEmpty()) {
            // An empty page ends paging; the true argument hides the load-more footer instead of
            // showing an end message.
            mAdapter.getLoadMoreModule().loadMoreEnd(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public int getLayoutId() {
        // Shared list layout; it must contain the refreshLayout and recyclerView ids that
        // setUpView looks up.
        return R.layout.fragment_recycler_list;
    }
}
