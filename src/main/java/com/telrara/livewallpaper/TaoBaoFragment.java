/*
 * Shows a two-column grid of items fetched over HTTP, with title rows spanning the full width.
 * onCreateView binds the views, configures the grid, then calls loadData. loadData shows the
 * loading layout, requests the list, and switches to the grid or the error layout depending on the
 * result. The adapter's list is shared state: the span lookup and the item decoration both ask it
 * whether a position is a title. Tapping the reload view repeats loadData, and onDestroyView
 * unbinds the views, which is why the callbacks check for a null view first.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.data.TaoBaoBean;
import com.telrara.livewallpaper.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TaoBaoFragment extends AwpFragment {

    private static final String TAG = "TaoBaoFragment";
    private AwpHomeActivity mActivity;

    public TaoBaoFragment() {

    }

    public static TaoBaoFragment newInstance() {
        return new TaoBaoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires hosting in AwpHomeActivity; otherwise this cast throws.
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taobao, container, false);
        // Binding must come before initView and loadData, which both use the bound fields.
        ButterKnife.bind(this, view);
        initView();
        loadData();
        return view;
    }

    public void reLoad() {
        loadData();
    }

    /**
     * Filled by the generated ViewBinder on bind and set to null on unbind.
     */
    RecyclerView recyclerview;
    TextView reload;
    RelativeLayout loadErrLayout;
    RelativeLayout loadingLayout;

    private MyAdapter adapter;
    private void initView() {
        adapter = new MyAdapter(mActivity);

        // Two spans per row: regular items take one span, and titles take both through the lookup
        // below.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);

        // Example: if space is 10 px, each non-title cell gets 5 px left and right, which gives 10
        // px between the two columns, plus 10 px below. Title rows get no offsets.
        recyclerview.addItemDecoration(new SpacesItemDecoration(DeviceUtil.dp2px(mActivity, 5)) {
            @Override
            boolean hasSpaces(int position) {
                return !adapter.isTitle(position);
            }

        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter's current list, so the result follows the last data passed to
                // update.
                return adapter.isTitle(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void loadData() {
        // Resets to the loading state on every call, including reloads started from the error
        // layout.
        loadingLayout.setVisibility(View.VISIBLE);
        loadErrLayout.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);

        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, Const.URL.TAOBAO_LIST, new JsonHttpResponseHandler<List<TaoBaoBean>>() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String s, List<TaoBaoBean> taoBaoList) {
                        // The view may have been unbound while the request ran, and unbind nulls
                        // these fields.
                        if (recyclerview == null) return;
                        // A null list, which parseResponse returns on malformed JSON, and an empty
                        // list both show the error layout.
                        if (taoBaoList != null && !taoBaoList.isEmpty()) {
                            loadingLayout.setVisibility(View.GONE);
                            loadErrLayout.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                            if (adapter != null) adapter.update(taoBaoList);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            loadErrLayout.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, Throwable throwable, String s, List<TaoBaoBean> TaoBaoBeans) {
                        if (recyclerview == null) return;
                        loadingLayout.setVisibility(View.GONE);
                        loadErrLayout.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    }

                    @Override
                    protected List<TaoBaoBean> parseResponse(String response) throws Throwable {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONObject jsonResp = jsonObject.getJSONObject("resp");
                            return TaoBaoBean.parseList(jsonResp);
                        } catch (JSONException e) {
                            return null;
                        }
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public static void launchTaobaoDetail(Context context, String id) {
        // Builds a custom-scheme URL carrying the item id and opens it with ACTION_VIEW. An
        // installed app must handle that scheme, or startActivity throws
        // ActivityNotFoundException.
        String url = String.format("taobao://item.taobao.com/item.htm?" +
                "id=%s&ug=#detail", id);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Holds one flat list in which each bean's listType picks the row kind: 0 gives a title row,
     * any other value a regular item.
     */
    static class MyAdapter extends RecyclerView.Adapter {
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_TAOBAO = 1;

        private List<TaoBaoBean> list = new ArrayList<>();
        private FragmentActivity activity;

        public MyAdapter(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Copies the references into the adapter's own list, so later changes to the caller's list
         * have no effect here. The argument must not be null.
         */
        public void update(List<TaoBaoBean> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public boolean isTitle(int position) {
            // Uses the same test as getItemViewType returning TYPE_TITLE.
            return list.get(position).listType == TYPE_TITLE;
        }

        @Override
        public int getItemViewType(int position) {
            return list.get(position).listType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_taobao_title, parent, false);
                return new TitleViewHoler(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_taobao, parent, false);
                return new MyViewHoler(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This branch must match onCreateViewHolder so that the cast gets the right holder
            // type.
            if (getItemViewType(position) == TYPE_TITLE) {
                TitleViewHoler holer = (TitleViewHoler) holder;
                holer.title.setText(list.get(position).getTitle());
            } else {
                MyViewHoler holer = (MyViewHoler) holder;
                final TaoBaoBean taoBaoBean = list.get(position);
                // Prepends "https:" to the stored value, both for the image and for the page
                // opened on tap.
                GlideUtil.loadImageShape(activity, "https:" + taoBaoBean.getImgUrl(),
                        holer.image, 1, 3);
                holer.title.setText(taoBaoBean.getTitle());
                // Captures this position's bean, so a recycled holder gets a fresh listener on
                // each bind.
                holer.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AwpWebViewActivity.launch(activity, "https:" + taoBaoBean.getH5Url());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * The generated MyViewHoler ViewBinder fills these fields when the holder is built.
         */
        static class MyViewHoler extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;

            public MyViewHoler(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        static class TitleViewHoler extends RecyclerView.ViewHolder {
            TextView title;

            public TitleViewHoler(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    // 间隔
    public static abstract class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Total gap in pixels: half goes on each side and the full amount goes below.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows for which hasSpaces is false keep the zeroed rect RecyclerView passes in, so
            // title rows sit flush.
            if (hasSpaces(parent.getChildLayoutPosition(view))) {
                outRect.left = space / 2;
                outRect.right = space / 2;
                outRect.bottom = space;
            }
        }

        /**
         * Subclasses decide per adapter position; the fragment excludes title rows.
         */
        abstract boolean hasSpaces(int position);
    }
}
