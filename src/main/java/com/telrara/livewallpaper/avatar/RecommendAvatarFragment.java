/*
 * Loads recommended avatar groups page by page and shows them in a two-column tree list. Each
 * group becomes a header node with child nodes for its avatars, and ad nodes are placed among the
 * headers. initData wires the adapter's load-more footer and item clicks, then fetches the first
 * page. loadData requests a page, onSuccess parses the JSON into RcmdBean objects, and process
 * turns them into nodes that replace or extend the list. Paging is driven by how many header nodes
 * are already shown, and tapping an avatar opens AvatarDetailActivity on that avatar's group,
 * starting at the tapped one.
 */
package com.telrara.livewallpaper.avatar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.quarivik.baseui.XLazyFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态头像推荐
 */
public class RecommendAvatarFragment extends XLazyFragment {

    private RecyclerView recyclerView;
    private RcmdAdapter rcmdAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_rcmd_list;
    }

    @Override
    public void setUpView(@NonNull View root) {
        super.setUpView(root);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        GridLayoutManager layoutManager = new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(layoutManager);
        rcmdAdapter = new RcmdAdapter();
        recyclerView.setAdapter(rcmdAdapter);

        rcmdAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        rcmdAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BaseNode> nodes = new ArrayList<>(rcmdAdapter.getData());
                ArrayList<AvatarBean> avatarList = new ArrayList<>();
                LogUtil.e("logger", "size--->" + nodes.size());

                if (position < nodes.size()) {
                    List<RcmdHeadNode> heads = new ArrayList<>();
                    for (BaseNode baseNode : nodes) {
                        if (baseNode instanceof RcmdHeadNode) {
                            RcmdHeadNode node = (RcmdHeadNode) baseNode;
                            if (!node.isAd) {
                                heads.add(node);
                            }
                        }
                    }

                    // Taps on headers, ad or not, are only logged.
                    BaseNode clickNode = nodes.get(position);
                    if (clickNode instanceof RcmdHeadNode) {
                        RcmdHeadNode headNode = (RcmdHeadNode) clickNode;
                        if (headNode.isAd) {
                            LogUtil.i("logger", "点击了广告");
                        } else {
                            LogUtil.i("logger", "点击了标题");
                        }
                    } else if (clickNode instanceof RcmdChildNode) {
                        // A child tap turns the parent's children into the detail list. Each child
                        // is copied back into an AvatarBean, and childPos is the index whose id
                        // equals the tapped child's: tapping the third of five children opens the
                        // detail page at 2. If no id matches, childPos stays 0.
                        int parentPos = rcmdAdapter.findParentNode((RcmdChildNode) clickNode);
                        int childPos = 0;
                        BaseNode parentNode = rcmdAdapter.getData().get(parentPos);
                        List<BaseNode> childs = parentNode.getChildNode();
                        LogUtil.i("logger", "点击了内容,parentPos" + parentPos);


                        if (childs != null && !childs.isEmpty()) {
                            LogUtil.i("logger", "子内容" + childs.size() + "条");
                            for (int i = 0; i < childs.size(); i++) {
                                RcmdChildNode node = (RcmdChildNode) childs.get(i);

                                AvatarBean avatarBean = new AvatarBean();
                                avatarBean.setDesc(node.desc);
                                avatarBean.setFavs(node.favorites);
                                avatarBean.setFlagIsAd(false);
                                avatarBean.setIdStr(node.id);
                                avatarBean.setName(node.name);
                                avatarBean.setNcos(node.ncos);
                                avatarBean.setRank(node.rank);
                                avatarBean.setThumb(node.thumb);
                                avatarBean.setTime(node.time);
                                avatarBean.setView(node.view);
                                avatarBean.user = node.user;
                                avatarList.add(avatarBean);

                                if (TextUtils.equals(node.id,((RcmdChildNode) clickNode).id)) {
                                    childPos = i;
                                }
                            }
                            AvatarDetailActivity.launch(context, avatarList, childPos);
                        }
                    }
                }
            }
        });

        // The first load runs as a refresh, with skip 0.
        loadData(true);
    }

    /**
     * With isPulling true, the first page is loaded with skip 0 and replaces the list. With false,
     * the next page is appended, starting after the headers already shown. A load-more with no
     * headers yet ends paging at once, since there is no earlier page to follow.
     */
    private void loadData(boolean isPulling) {
        String skip = getSkip();
        if (!isPulling && TextUtils.equals(skip, "0")) {
            rcmdAdapter.getLoadMoreModule().loadMoreEnd();
            return;
        }

        if (!isPulling) {
            skip = getSkip();
        } else {
            skip = "0";
        }

        RequestParams params = new RequestParams();
        // The page size and the offset are both counted in groups, because skip equals the current
        // header count.
        params.put("limit", "4");
        params.put("skip", skip);

        FloatApplication.getInstance().getHttpClient().get(context, "http://service.avatar.example/v1/avatar/recommend", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                // A failed refresh leaves the list as it is; a failed load-more marks the footer
                // as failed so it can be retried.
                if (!isPulling) {
                    rcmdAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                List<RcmdBean> result = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(content);
                    JSONObject res = object.optJSONObject("res");
                    // A missing res or recommend entry throws here, and the catch below keeps
                    // whatever groups were parsed before the failure.
                    JSONArray recommendArray = res.optJSONArray("recommend");
                    for (int i = 0; i < recommendArray.length(); i++) {
                        JSONObject recommendObject = recommendArray.optJSONObject(i);
                        RcmdBean rcmdBean = new RcmdBean();
                        rcmdBean.setAtime(recommendObject.optLong("atime"));
                        rcmdBean.setId(recommendObject.optString("id"));
                        rcmdBean.setName(recommendObject.optString("name"));
                        rcmdBean.setStime(recommendObject.optLong("stime"));
                        rcmdBean.setType(recommendObject.optInt("type"));
                        JSONArray items = recommendObject.optJSONArray("items");
                        List<AvatarBean> beanList = new ArrayList<>();

                        if (items != null) {
                            for (int j = 0; j < items.length(); j++) {
                                JSONObject item = items.optJSONObject(j);

                                AvatarBean bean = new AvatarBean();
                                bean.setTime(item.optLong("atime"));
                                bean.setIdStr(item.optString("id"));
                                bean.setFavs(item.optInt("favs"));
                                bean.setView(item.optInt("view"));
                                bean.setName(item.optString("name"));
                                bean.setRank(item.optInt("rank"));
                                bean.setThumb(item.optString("thumb"));
                                bean.setFlagIsAd(false);
                                UserBean user = new UserBean();
                                // getString throws when user or one of its fields is missing,
                                // which stops parsing at this avatar, so its group is not added.
                                user.name = item.optJSONObject("user").getString("name");
                                user.id = item.optJSONObject("user").getString("id");
                                user.avatar = item.optJSONObject("user").getString("avatar");
                                bean.user = user;
                                beanList.add(bean);
                            }
                        }


                        rcmdBean.setItems(beanList);

                        result.add(rcmdBean);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, possibly with an empty list, which in load-more
                // mode ends paging.
                process(result, isPulling);

            }
        });
    }

    /**
     * Builds one header node per group with its avatars as children, then inserts ad nodes into
     * this page's list only.
     */
    private void process(List<RcmdBean> result, boolean isRefresh) {
        List<BaseNode> nodes = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            RcmdBean recommendBean = result.get(i);
            Calendar calendar = Calendar.getInstance();
            // stime is read as epoch milliseconds, and the header gets the day and "/month": a
            // time on 5 March in the device's zone gives "5" and "/3", since Calendar months start
            // at 0.
            calendar.setTimeInMillis(recommendBean.getStime());

            List<AvatarBean> avatars = recommendBean.getItems();
            List<BaseNode> nodeList = new ArrayList<>();
            if (avatars != null && !avatars.isEmpty()) {
                for (int j = 0; j < avatars.size(); j++) {

                    AvatarBean avatarBean = avatars.get(j);
                    RcmdChildNode node = new RcmdChildNode();
                    node.desc = avatarBean.getDesc();
                    node.favorites = avatarBean.getFavs();
                    node.id = avatarBean.getIdStr();
                    node.name = avatarBean.getName();
                    node.ncos = avatarBean.getNcos();
                    node.rank = avatarBean.getRank();
                    node.thumb = avatarBean.getThumb();
                    node.time = avatarBean.getTime();
                    node.view = avatarBean.getView();
                    node.user = avatarBean.user;
                    nodeList.add(node);
                }
            }


            RcmdHeadNode headNode = new RcmdHeadNode(nodeList, recommendBean.getTitle()
                    , String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
                    , "/" + (calendar.get(Calendar.MONTH) + 1));
            nodes.add(headNode);
        }


        // add ad

        for (int k = 0; k < nodes.size(); k++) {
            // Inserting at k shifts the group there to k+1, and the extra k++ steps past it. With
            // four groups the page becomes G0, G1, G2, ad, G3. Positions restart at 0 on every
            // page, so any page with four or more groups gets its own ad.
            if (k > 0 && k % 3 == 0) {
                RcmdAdNode adNode = new RcmdAdNode();
                nodes.add(k, adNode);
                k++;
            }
        }

        if (isRefresh) {
            onRefresh(nodes);
        } else {
            onLoadMore(nodes);
        }
    }

    /**
     * Counts the RcmdHeadNode entries now in the adapter and returns the count as a string, which
     * becomes the next skip offset.
     */
    private String getSkip() {
        int headCount = 0;
        for (BaseNode baseNode : rcmdAdapter.getData()) {
            if (baseNode instanceof RcmdHeadNode) {
                headCount++;
            }
        }
        return String.valueOf(headCount);
    }


    private void onRefresh(List<BaseNode> data) {
        // replaceData swaps the whole list, so a refresh drops the pages loaded before it.
        rcmdAdapter.replaceData(data);
    }

    private void onLoadMore(List<BaseNode> data) {
        rcmdAdapter.addData(data);
        // An empty page ends paging; otherwise the footer would ask for the same page again.
        if (data.isEmpty()) {
            rcmdAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            rcmdAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public Object newP() {
        return null;
    }
}
