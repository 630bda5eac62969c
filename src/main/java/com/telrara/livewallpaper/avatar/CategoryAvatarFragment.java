/*
 * Lists avatar categories fetched over HTTP in a two-column grid and opens the avatar list for the
 * tapped category. setUpView finds the RecyclerView; initData uses it, so it needs setUpView to
 * have run first. initData then builds the adapter, attaches the click listener and calls
 * pullData. The response callback parses the "res.category" JSON array into beans and hands them
 * to onRefresh, which replaces the adapter's data.
 */
package com.telrara.livewallpaper.avatar;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.quarivik.baseui.XLazyFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryAvatarFragment extends XLazyFragment {
    private AvatarCategoryAdapter mAdapter;
    private RecyclerView recyclerView;

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mAdapter = new AvatarCategoryAdapter(new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Checks the tap position against a copy of the current data, so a position past
                // the end of the list opens nothing.
                List<AvatarCategoryBean> temp = new ArrayList<>(mAdapter.getData());
                if (position < temp.size()) {
                    AvatarListActivity.launch(context, temp.get(position).getId(), temp.get(position).getName());
                }
            }
        });
        pullData();
    }

    @Override
    public void setUpView(View view) {
        super.setUpView(view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_category_list;
    }

    @Override
    public Object newP() {
        return null;
    }

    public void pullData() {
        RequestParams params = new RequestParams();
        FloatApplication.getInstance().getHttpClient().get(context, "http://service.wallpaper-app.example/v1/avatar/category", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // Failure only defers to the base handler, so the grid keeps whatever it last
                // showed.
                super.onFailure(statusCode, throwable);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                List<AvatarCategoryBean> dataList = new ArrayList<>();
                // If "res" or "category" is missing, the opt calls return null and the following
                // call throws; the catch stops the loop, keeping any beans already added.
                try {
                    JSONObject jo = new JSONObject(response);
                    JSONObject res = jo.optJSONObject("res");

                    JSONArray category = res.optJSONArray("category");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject o = category.optJSONObject(i);

                        AvatarCategoryBean bean = new AvatarCategoryBean();
                        // optString gives an empty string for an absent field, so a partial
                        // category still becomes a bean.
                        bean.setId(o.optString("_id"));
                        bean.setImg(o.optString("img"));
                        bean.setName(o.optString("name"));
                        dataList.add(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so a malformed response with no parsed items
                // clears the grid.
                onRefresh(dataList);
            }
        });
    }

    private void onRefresh(List<AvatarCategoryBean> dataList) {
        // Swaps in the whole new list rather than appending to it.
        mAdapter.replaceData(dataList);
    }
}
