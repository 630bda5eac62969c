/*
 * Shows one avatar listing as a three-column paged grid. Arguments pick the request type and, for
 * type 2, a category id; initData builds a HotAvatarAdapter, asks PresenterAvatar for the first
 * page, and wires load-more so later pages start after the count of non-ad items already shown.
 * The presenter answers with onRefresh for the first page and onLoadMore for later ones. Tapping a
 * cell opens AvatarDetailActivity with ads removed from the list and the position shifted to
 * match.
 */
package com.telrara.livewallpaper.avatar;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telrara.livewallpaper.R;
import com.telrara.view.PageRecyclerView;
import com.quarivik.baseui.XLazyFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HotAvatarFragment extends XLazyFragment<PresenterAvatar> implements ViewAvatar {
    private PageRecyclerView recyclerView;
    private HotAvatarAdapter mAdapter;
    private int request_type = 0;
    private String cid = "";

    /**
     * Values go through the arguments Bundle so they survive the fragment being re-created by the
     * system.
     */
    public static HotAvatarFragment getInstance(int request_type, String cid) {
        Bundle b = new Bundle();
        b.putInt("request_type", request_type);
        b.putString("cid", cid);

        HotAvatarFragment hotAvatarFragment = new HotAvatarFragment();
        hotAvatarFragment.setArguments(b);
        return hotAvatarFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hot_avatar_fragment;
    }

    @Override
    public PresenterAvatar newP() {
        return new PresenterAvatar();
    }

    @Override
    public void setUpView(View view) {
        super.setUpView(view);
        recyclerView = (PageRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            request_type = arguments.getInt("request_type");
            // Only type 2 reads a cid; the fallback id applies when the argument is missing or
            // null, and other types keep "" which the presenter ignores.
            if (request_type == 2) {
                cid = arguments.getString("cid", "55f7d52969401b227e98de4f");
            }
        }

        mAdapter = new HotAvatarAdapter(new ArrayList<AvatarBean>(), false);
        // Three columns; a page of 18 fills six rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(mAdapter);

        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getP().loadAvatar(request_type, cid, getSkip(), true);
            }
        });
        // The next page is requested once the user is within 6 items of the end, not only at the
        // last one.
        mAdapter.getLoadMoreModule().setPreLoadNumber(6);

        // 添加条目点击事件
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<AvatarBean> avatarList = new ArrayList<>(mAdapter.getData());
                // Guards against a click position outside the current data.
                if (position >= avatarList.size()){
                    return;
                }
                ArrayList<AvatarBean> newVavatarList = new ArrayList<>();
                int index = 0;
                // 记录点击位置之前的广告数
                int adSum = 0;
                for (AvatarBean avatarBean : avatarList) {
                    // 广告不加入列表
                    if (avatarBean.getFlagIsAd()){
                        // Worked example: data [A, ad, B, C] and a tap on C at position 3 give
                        // adSum 1 and list [A, B, C], so the activity opens at index 2, which is
                        // C.
                        if (index < position){
                            adSum++;
                        }
                    } else {
                        newVavatarList.add(avatarBean);
                    }
                    index++;
                }
                AvatarDetailActivity.launch(context, newVavatarList, position - adSum);
            }
        });

        // The first page uses skip "0" and isLoadMore false, so its result arrives in onRefresh.
        getP().loadAvatar(request_type, cid, "0", false);
    }

    /**
     * 计算 加载的条数
     */
    private String getSkip() {
        // Ads are left out so the offset counts avatars only: 20 items including 2 ads give skip
        // "18".
        int index = 0;
        List<AvatarBean> data = mAdapter.getData();
        for (AvatarBean avatarBean : data) {
            if (!avatarBean.getFlagIsAd()){
                index++;
            }
        }

        return String.valueOf(index);
    }

    //下拉刷新
    public void onRefresh(List<AvatarBean> list) {
        // The whole list is swapped, discarding every item shown before.
        mAdapter.replaceData(list);
    }

    //上拉加载
    public void onLoadMore(List<AvatarBean> list) {
        mAdapter.addData(list);
        // An empty page marks the end so no further load-more is triggered; a non-empty one
        // re-arms it for the next page.
        if (list.isEmpty()) {
            //无更多数据
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
