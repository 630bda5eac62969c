/*
 * Shows topic covers in a two-column grid, grouped under header rows that span the full width,
 * with the data fetched over HTTP. onCreateView binds the views, then initView wires the adapter,
 * the span lookup and the spacing. After that, loadData shows the loading panel, requests the
 * topics, parses the "resp" object into TopicBeans, and shows either the grid or the error panel.
 * The span lookup and the spacing decoration both ask adapter.isTitle, so both follow the listType
 * of the adapter's current list. Tapping a cover opens TopicsPageAllFragment, and the back arrow
 * pops the back stack.
 */
package com.telrara.livewallpaper;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.data.TopicBean;
import com.telrara.livewallpaper.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsFragment extends AwpFragment {

    private static final String TAG = "TopicsFragment";

    @Bind(R.id.arrow_left)
    ImageView arrowLeft;
    @Bind(R.id.titleTv)
    TextView titleTv;
    @Bind(R.id.topBar)
    RelativeLayout topBar;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.load_err_layout)
    RelativeLayout loadErrLayout;
    @Bind(R.id.loading_layout)
    RelativeLayout loadingLayout;

    /**
     * Set in onCreate by casting the host activity, so the fragment may only be hosted by an
     * AwpHomeActivity; any other host throws ClassCastException.
     */
    private AwpHomeActivity mActivity;
    private TopicsAdapter adapter;

    @Override
    public String getClassName() {
        return "TopicsFragment";
    }

    /**
     * Replaces whatever is in home_content with a new instance tagged TAG. commitAllowingStateLoss
     * lets the commit go through even after the activity has saved its state.
     */
    public static void launch(FragmentActivity activity) {
        TopicsFragment fragment = new TopicsFragment();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_content, fragment, TAG);
        // 将当前fragment加入到返回栈中
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topics, container, false);
        // Must run before initView and loadData, because both of them use the bound fields.
        ButterKnife.bind(this, root);

        initView();

        loadData();
        return root;
    }

    private void initView() {
        adapter = new TopicsAdapter(mActivity);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);

        // The spacing is 5dp converted to pixels. If dp2px returns 15, each cover gets 7 px on the
        // left and right (integer halving) and 15 px below, which leaves 14 px between the two
        // columns.
        recyclerview.addItemDecoration(new SpacesItemDecoration(DeviceUtil.dp2px(mActivity, 5)) {
            @Override
            boolean hasSpaces(int p) {
                return !adapter.isTitle(p);
            }
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header row takes both columns and a cover takes one. For the types [title,
                // cover, cover, cover], position 0 fills row 0, positions 1 and 2 share row 1, and
                // position 3 starts row 2.
                return adapter.isTitle(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerview.setAdapter(adapter);
    }

    private void loadData() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadErrLayout.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);

        // The response may arrive after onDestroyView has nulled the bound fields, so both
        // callbacks check loadingLayout first.
        FloatApplication.getInstance().getHttpClient().get(mActivity, Const.URL.TOPICS_TITLE, new JsonHttpResponseHandler<List<TopicBean>>() {

            @Override
            protected List<TopicBean> parseResponse(String responseBody) throws Throwable {
                // A JSONException is swallowed and null is returned. onSuccess treats null the
                // same as an empty list and shows the error panel.
                List<TopicBean> list = null;
                try {
                    JSONObject j = new JSONObject(responseBody).getJSONObject("resp");
                    list = TopicBean.parseList(j);
                } catch (JSONException e) {
                }
                return list;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<TopicBean> response) {
                if (loadingLayout == null) {
                    return;
                }
                if (response != null && !response.isEmpty()) {
                    loadingLayout.setVisibility(View.GONE);
                    loadErrLayout.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);

                    // The adapter copies the list in, so the response list can be dropped after
                    // this call.
                    if (adapter != null) {
                        adapter.update(response);
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    loadErrLayout.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, List<TopicBean> errorResponse) {
                if (loadingLayout == null) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                loadErrLayout.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        });
    }

    @OnClick(R.id.arrow_left)
    public void back() {
        // popBackStackImmediate pops synchronously, which removes this fragment and brings back
        // the one it replaced in launch.
        FragmentManager fm = mActivity.getSupportFragmentManager();
        fm.popBackStackImmediate();
        fm.beginTransaction().commitAllowingStateLoss();
    }

    public abstract static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            int p = parent.getChildLayoutPosition(view);

            //后面需要实现两列，所以 左右 ＝ 控制（为了居中间距减半 ），底部 ＝ 控制
            if (hasSpaces(p)) {
                outRect.left = space / 2;// 这里使用一半，是为了上下左右通用
                outRect.right = space / 2;

                outRect.bottom = space;
            }
        }

        /**
         * 判断是否控制该项间距
         *
         * @param p 数据按的下标
         * @return false不要间距，true有间距
         */
        abstract boolean hasSpaces(int p);
    }

    /**
     * Owns a single list that is replaced whole on each update. listType 0 marks a header row and
     * any other value is treated as a cover.
     */
    static class TopicsAdapter extends RecyclerView.Adapter {

        private FragmentActivity activity;
        private List<TopicBean> list = new ArrayList<>();
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_TOPICS = 1;


        public TopicsAdapter(FragmentActivity activity) {
            this.activity = activity;
        }

        public void update(List<TopicBean> l) {
            // Clearing and then adding copies the elements into the adapter's own list, so later
            // changes to the caller's list don't reach it. Passing null fails on addAll.
            list.clear();
            list.addAll(l);
            notifyDataSetChanged();
        }

        /**
         * An out-of-range position throws, because list.get is unguarded.
         */
        public boolean isTitle(int p) {
            return list.get(p).listType == TYPE_TITLE;
        }

        @Override
        public int getItemViewType(int position) {
            return list.get(position).listType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder;
            // Only viewType 0 gets the header layout. Every other value, including an unexpected
            // listType, gets the cover layout.
            if (viewType == TYPE_TITLE) {
                View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_topics_title, viewGroup, false);
                holder = new TitleViewHoler(item);
            } else {
                View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_topics, viewGroup, false);
                holder = new TopicsViewHoler(item);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (getItemViewType(position) == TYPE_TITLE) {
                TitleViewHoler titleViewHoler = (TitleViewHoler) viewHolder;
                titleViewHoler.title.setText(list.get(position).getName());
            } else {
                TopicsViewHoler viewHoler = (TopicsViewHoler) viewHolder;
                GlideUtil.loadImageShape(activity, list.get(position).getCover(), viewHoler.image, 0);

                // A new listener is set on every bind because holders are recycled, so the click
                // always opens the topic bound last to this view.
                viewHoler.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicsPageAllFragment.launch(activity, list.get(position));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class TitleViewHoler extends RecyclerView.ViewHolder {
            @Bind(R.id.title)
            TextView title;

            public TitleViewHoler(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        static class TopicsViewHoler extends RecyclerView.ViewHolder {
            @Bind(R.id.image)
            ImageView image;

            public TopicsViewHoler(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    @OnClick(R.id.reload)
    public void reLoad() {
        // Goes through loadData again, which first resets the panels to the loading state.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field, which the network callbacks test for before they touch any
        // view.
        ButterKnife.unbind(this);
    }
}
