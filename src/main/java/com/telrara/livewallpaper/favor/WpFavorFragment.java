/*
 * Lists the user's favourite still wallpapers as WpBean items in a three-column grid, with
 * PresentUserWpFavor doing the loading. Refresh gestures and lazy resumes request page one, which
 * is answered by setNewData, and load-more requests the next page, which is answered by
 * addMoreData. Failures come back through setError. setUpView finds the views that initData then
 * wires to the adapter. The scroll listener records the first visible item and its offset, and
 * setNewData uses them to restore the position after a reload.
 */
package com.telrara.livewallpaper.favor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.wallpaper.WpDetailActivity;
import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.livewallpaper.R;
import com.ixdetro.wallpaper.WpAdRecycleViewAdapter;
import com.telrara.livewallpaper.utils.NetUtil;
import com.quarivik.adkit.basics.utils.LogUtils;
import com.quarivik.baseui.XLazyFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WpFavorFragment extends XLazyFragment<PresentUserWpFavor> implements OnItemClickListener {
    /**
     * Position of the first attached child, recorded on scroll-state changes; 0 until the user
     * scrolls.
     */
    private int lastPosition = 0;
    /**
     * Pixel top of that child within the RecyclerView, negative when it is partly hidden.
     */
    private int lastOffset;

    public static WpFavorFragment newInstance() {
        WpFavorFragment fragment = new WpFavorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PresentUserWpFavor newP() {
        return new PresentUserWpFavor();
    }

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private WpAdRecycleViewAdapter mAdapter;

    @Override
    public void setUpView(View baseView) {
        // Only finds views; initData relies on these fields being non-null.
        super.setUpView(baseView);

        mRefreshLayout = baseView.findViewById(R.id.refreshLayout);
        mRecyclerView = baseView.findViewById(R.id.recyclerView);

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        mAdapter = new WpAdRecycleViewAdapter(new ArrayList<>());
        mAdapter.setOnItemClickListener(this);
        // Requests the next page when three items are left below the visible area.
        mAdapter.getLoadMoreModule().setPreLoadNumber(3);
        mGridLayoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // A short first page that does not fill the screen will not fire load-more by itself.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        // true marks a paging request and false a full reload; each has its own reply method
        // below.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> getP().loadUserFavor(true));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getP().loadUserFavor(false));
        // Paging is handled by the adapter module, so the refresh layout's footer loading is
        // disabled.
        mRefreshLayout.setEnableLoadMore(false);
        // Remember the first visible item so the position can be restored after a reload
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The top-left cell; it is null on an empty list, which keeps the previous saved
                // values.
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
    protected void onResumeLazy() {
        super.onResumeLazy();
        LogUtils.i("onResumeLazy wp");
        // Each lazy resume reloads page one.
        getP().loadUserFavor(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click position indexes the adapter's data list directly.
        WpDetailActivity.launch(context, mAdapter.getData().get(position));
    }

    public void setError(boolean isLoadMore) {
        // A paging failure only marks the footer; a reload failure clears the list and shows the
        // empty view.
        if (isLoadMore) {
            mAdapter.getLoadMoreModule().loadMoreFail();
            return;
        }
        mRefreshLayout.finishRefresh();
        mAdapter.replaceData(new ArrayList<>());
        // The empty view is created once and reused, so its image reflects connectivity at the
        // first failure.
        if (mAdapter.getEmptyLayout() == null) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
            ImageView imageView = emptyView.findViewById(R.id.imageView);
            imageView.setImageResource(NetUtil.isNetworkAvailable(context) ? R.drawable.ic_search_empty : R.drawable.no_network);

            TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
            tvEmpty.setText("没有收藏的壁纸资源~");
            mAdapter.setEmptyView(emptyView);
            // A tap triggers autoRefresh, which runs the refresh listener and reloads page one.
            emptyView.setOnClickListener(v -> mRefreshLayout.autoRefresh());
        }
    }

    public void setNewData(List<WpBean> data) {
        mAdapter.replaceData(data);
        mRefreshLayout.finishRefresh();
        // Empty data is sent to the error path so that the empty view appears.
        if (data.isEmpty()) {
            setError(false);
        }
        // Scrolls back only when the saved index fits the new list; for example, lastPosition 5
        // with 20 items restores, and with 3 items it does not.
        if (lastPosition < mAdapter.getData().size()) {
            mGridLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    public void addMoreData(List<WpBean> data) {
        mAdapter.addData(data);
        if (data.isEmpty()) {
            // No more items: paging ends and the true argument hides the footer.
            mAdapter.getLoadMoreModule().loadMoreEnd(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_list;
    }
}
