/*
 * Shows the user's favorited avatars in a three-column grid that pages through
 * PresentUserAvatarFavor. Pull-to-refresh and each onResumeLazy ask the presenter for the first
 * page, and the adapter's load-more module asks for the following pages. The presenter answers
 * through setNewData, addMoreData or setError. The scroll listener records the top item and its
 * offset so setNewData can put the grid back where it was after a reload, and tapping an item
 * opens AvatarDetailActivity at that index.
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
import com.telrara.livewallpaper.avatar.HotAvatarAdapter;
import com.telrara.livewallpaper.avatar.AvatarBean;
import com.telrara.livewallpaper.avatar.AvatarDetailActivity;
import com.telrara.livewallpaper.utils.NetUtil;
import com.quarivik.baseui.XLazyFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AvatarFavorFragment extends XLazyFragment<PresentUserAvatarFavor> implements OnItemClickListener{

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private HotAvatarAdapter mAdapter;

    /**
     * Adapter position and pixel top of the first visible child, updated when the scroll state
     * changes and read by setNewData.
     */
    private int lastPosition = 0;
    private int lastOffset = 0;

    public static AvatarFavorFragment newInstance() {
        AvatarFavorFragment fragment = new AvatarFavorFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public PresentUserAvatarFavor newP() {
        return new PresentUserAvatarFavor();
    }

    @Override
    public void setUpView(View mView) {
        super.setUpView(mView);
        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAdapter = new HotAvatarAdapter(new ArrayList<>(), false);
        mAdapter.setOnItemClickListener(this);
        // Load-more fires when the user is within three items of the end of the list.
        mAdapter.getLoadMoreModule().setPreLoadNumber(3);
        mRecyclerView.setLayoutManager(mGridLayoutManager = new GridLayoutManager(context, 3));
        mRecyclerView.setAdapter(mAdapter);

        // A first page too short to fill the screen does not trigger load-more on its own.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getP().loadUserFavor(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getP().loadUserFavor(false));
        // Paging comes only from the adapter's load-more module, not from the refresh layout.
        mRefreshLayout.setEnableLoadMore(false);

        // remember the scroll position so it can be restored after a reload
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the child at index 0 is recorded; with no children the previous values are
                // kept.
                View topView = mGridLayoutManager.getChildAt(0);
                if (topView != null) {
                    lastOffset = topView.getTop();
                    lastPosition = mGridLayoutManager.getPosition(topView);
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
        // Reloads the first page each time it runs, so the presenter resets its offset to 0.
        getP().loadUserFavor(false);
    }

    public void setError(boolean isLoadMore) {
        if (isLoadMore) {
            // A failed page keeps the items already loaded and lets the load-more footer offer a
            // retry.
            mAdapter.getLoadMoreModule().loadMoreFail();
        }else{
            mRefreshLayout.finishRefresh();
            // A failed first-page load or an empty result clears the grid and shows the empty
            // view.
            mAdapter.replaceData(new ArrayList<>());
            // The empty view is built only once, so its image reflects network availability at
            // that first moment; tapping it starts a refresh.
            if (null == mAdapter.getEmptyLayout()) {
                View v = LayoutInflater.from(context).inflate(R.layout.empty_view,null);
                ((ImageView) v.findViewById(R.id.imageView)).setImageResource(
                        NetUtil.isNetworkAvailable(context) ? R.drawable.ic_search_empty : R.drawable.no_network);
                ((TextView) v.findViewById(R.id.tvEmpty)).setText("没有收藏的头像资源~");
                mAdapter.setEmptyView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRefreshLayout.autoRefresh();
                    }
                });
            }


        }
    }

    public void setNewData(List<AvatarBean> res) {
        mAdapter.replaceData(res);
        mRefreshLayout.finishRefresh();
        // An empty first page goes through setError(false) to show the empty view.
        if (res.isEmpty()) {
            setError(false);
        }

        // Restores the recorded scroll spot only when that position exists; for example, position
        // 20 is skipped if the new list holds 18 items.
        if (lastPosition < mAdapter.getData().size()) {
            mGridLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    public void addMoreData(List<AvatarBean> res) {
        mAdapter.addData(res);
        if (res.isEmpty()) {
            // An empty page ends paging, so no further load-more requests fire.
            mAdapter.getLoadMoreModule().loadMoreEnd(true);
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Passes a copy of the data so later adapter changes do not alter the list handed to the
        // detail screen.
        AvatarDetailActivity.launch(context,new ArrayList<>(mAdapter.getData()),position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_list;
    }
}
