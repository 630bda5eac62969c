/*
 * Shows a three-column grid of online images fetched page by page as JSON, lets the user mark
 * images in the hosting PhotoChoseActivity's selection, and opens a detail view when a cell is
 * tapped. Reaching the last cell calls loadMore, pulling down (recommend mode only) clears the
 * grid and requests the next page, and the first view starts from a page picked by RandomUtils.
 * Every request goes through requestData, which the isRequest flag limits to one in flight; its
 * handler appends results, advances mSkip and, in onFinish, clears the flag and hides the loading
 * indicators. mPage chooses the page and mSkip the offset within it, with DEFAULT_LIMIT items per
 * request.
 */
package com.telrara.diy.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.pullRefresh.PullRefreshLayout;
import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.RandomUtils;
import com.telrara.livewallpaper.utils.ToastS;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePager extends AwpFragment implements PhotoChoseActivity.OnBottomListener {

    private static final String TAG = "OnlinePager";

    /**
     * Request types passed through requestData to its handler; only TYPE_LOAD_MORE lets an empty
     * recommend result chain on to the next page.
     */
    private static final int TYPE_REFRESH_DOWN = 1;
    private static final int TYPE_LOAD_MORE = 2;

    /**
     * Items asked for per request, seven full rows of the three-column grid.
     */
    private static final int DEFAULT_LIMIT = 21;
    /**
     * Bound for the random starting page and for the empty-page counter checked in onSuccess.
     */
    private static final int MAX_REQUEST_COUNT = 20;

    private RelativeLayout mToTopTip;
    private ListView mListView;
    private OnlineAdapter mAdapter;
    private TextView mLoadMoreTv;
    private PullRefreshLayout mPullRefreshLayout;

    /**
     * mPage is the recommend page formatted into mUrl; mSkip counts items already received from
     * that page and is sent as the offset, going back to 0 whenever a new page starts.
     */
    private int mPage = 0;
    private int mSkip = 0;

    //recommend or list
    private boolean isRecommend;
    /**
     * In recommend mode a format template for the page number; in list mode requestData uses it
     * unformatted with skip and limit appended.
     */
    private String mUrl;

    private int mColumns = 3;
    /**
     * Cell size and paddings in pixels, computed once in onCreate.
     */
    private int mItemSize = 0;
    private int mPadding = 0;
    private int mSpacing = 0;
    /**
     * Counts empty recommend pages chained by onSuccess; set back to 0 by onFinish, loadMore and
     * pullToRefresh.
     */
    private int mRequestCount = 0;
    /**
     * True while a request is in flight; requestData ignores calls while it is set.
     */
    private boolean isRequest = false;

    private LayoutInflater mInflater;
    private PhotoChoseActivity mActivity;

    /**
     * Held by the fragment rather than its view, so a recreated view shows the existing items and
     * initViews skips the first request.
     */
    private LinkedList<DiyOnlineImageBean> mData = new LinkedList<DiyOnlineImageBean>();

    /**
     * initData reads these arguments back under the same keys when the view is created.
     */
    public static OnlinePager newInstance(boolean isRecommend, String url) {
        OnlinePager fragment = new OnlinePager();
        Bundle b = new Bundle();
        b.putBoolean("IsRecommend", isRecommend);
        b.putString("Url", url);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be hosted by PhotoChoseActivity, or this cast throws.
        mActivity = (PhotoChoseActivity) getActivity();
        mInflater = LayoutInflater.from(mActivity);
        // Square cells of the display width divided by the column count, e.g. 1080 / 3 = 360 px.
        mItemSize = DeviceUtil.getDisplayW(mActivity) / mColumns;
        mSpacing = getResources().getDimensionPixelSize(R.dimen.image_online_static_spacing);
        mPadding = getResources().getDimensionPixelSize(R.dimen.image_online_static_padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered for the view's lifetime and removed again in onDestroyView.
        mActivity.addOnBottomListener(this);

        View view = inflater.inflate(R.layout.diy_album_online_pager, container, false);
        // initData must run first: initViews reads isRecommend and mUrl and may start a request.
        initData();
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {

        mActivity.removeOnBottomListener(this);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initData() {
        Bundle b = getArguments();
        // Without arguments isRecommend stays false and mUrl null.
        if (b != null) {
            isRecommend = b.getBoolean("IsRecommend");
            mUrl = b.getString("Url");
        }
    }

    private void initViews(View view) {

        mListView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new OnlineAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.setNumColumns(mColumns);
        mAdapter.setOnGridClickListener(new HeaderAdListViewBaseAdapter.GridItemClickListener() {
            @Override
            public void onGridItemClicked(View v, int position, long itemId) {

                // Hands the detail view the loaded items and a URL built from the current state,
                // e.g. recommend page 5 with 42 items loaded formats mUrl with (5, 42).
                String requestUrl;
                if (isRecommend) {
                    requestUrl = String.format(mUrl, mPage, mData.size());
                } else {
                    requestUrl = String.format(mUrl, mData.size());
                }

                OnlineDetailFragment.launch(mActivity, mData, requestUrl, OnlineDetailFragment.TYPE_SEARCH, position);
            }
        });

        mToTopTip = (RelativeLayout) view.findViewById(R.id.to_top_tip);
        // The pull-down hint shows in recommend mode until the user has pulled once; onRefresh
        // stores the flag in prefs, so it stays hidden afterwards.
        boolean isPull = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "online_reco_refresh", false);
        if (isRecommend && !isPull) {
            mToTopTip.setVisibility(View.VISIBLE);
        } else {
            mToTopTip.setVisibility(View.GONE);
        }

        mPullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullRefresh);
        mPullRefreshLayout.setRefreshStyle(0);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PrefManager.getInstance().setBooleanToPrefs(mActivity, "online_reco_refresh", true);
                // Only recommend mode reloads; list mode just stops the spinner at once.
                if (isRecommend) {
                    pullToRefresh();
                    mToTopTip.setVisibility(View.GONE);
                } else {
                    mPullRefreshLayout.setRefreshing(false);
                }
            }
        });

        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);

        setLoadMoreViewVisible(false);

        // Only a fragment with no items yet starts a request here, from a page chosen by
        // RandomUtils and offset 0.
        if (mData.isEmpty()) {
            mPage = RandomUtils.getRandom(MAX_REQUEST_COUNT);
            mSkip = 0;
            // TYPE_LOAD_MORE, so an empty first recommend page moves on to the next page in onSuccess.
            requestData(mPage, TYPE_LOAD_MORE, mSkip);
        }
    }

    private void setLoadMoreViewVisible(boolean visible) {
        // Null until initViews has found the view.
        if (mLoadMoreTv != null) {
            if (visible) {
                mLoadMoreTv.setVisibility(View.VISIBLE);
            } else {
                mLoadMoreTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Neither add method notifies the adapter; callers must call notifyDataSetChanged themselves.
     */
    public void addItemLast(List<DiyOnlineImageBean> datas) {
        mData.addAll(datas);
    }

    public void addItemTop(List<DiyOnlineImageBean> datas) {
        // Each item goes to the front in turn, so the batch lands reversed: [a, b, c] becomes c,
        // b, a ahead of the existing items.
        for (DiyOnlineImageBean info : datas) {
            mData.addFirst(info);
        }
    }

    public void clearData() {
        mData.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void requestData(int pageIndex, final int type, int skip) {
        LogUtil.i(this, "requestData", "pageIndex=" + pageIndex);

        // A call while a request is pending is dropped, not queued; e.g. loadMore fired again by
        // the last cell does nothing until onFinish.
        if (isRequest) return;
        isRequest = true;

        String requestUrl;
        if (isRecommend) {
            // Recommend mode formats the page number into mUrl; list mode ignores pageIndex and
            // pages by skip alone, e.g. skip 21 asks for items 21 to 41.
            requestUrl = String.format(mUrl, pageIndex) + "&skip=" + skip + "&limit=" + DEFAULT_LIMIT;
        } else {
            requestUrl = mUrl + "&skip=" + skip + "&limit=" + DEFAULT_LIMIT;
        }

        FloatApplication.getInstance().getHttpClient().get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyOnlineImageBean>>() {

            private boolean mChained = false;

            @Override
            public List<DiyOnlineImageBean> parseResponse(String responseBody) throws Throwable {

                // Malformed JSON or a missing resp array leaves this null, which onSuccess treats
                // as no data.
                List<DiyOnlineImageBean> list = null;

                try {
                    JSONObject obj = new JSONObject(responseBody);
                    JSONArray jsonArray = obj.getJSONArray("resp");
                    list = DiyOnlineImageBean.parseTabList(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return list;
            }

            @Override
            public void onFinish() {
                // Ends the busy state and hides both loading indicators once the request is over.
                // A chained request owns the busy state and indicators from here on.
                if (mChained) return;
                isRequest = false;
                mRequestCount = 0;
                setLoadMoreViewVisible(false);
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<DiyOnlineImageBean> response) {

                LogUtil.e(mActivity, "onSuccess", "type=" + type + ", response.size=" + (response == null ? 0 : response.size()) + ", mRequestCount=" + mRequestCount);

                if (response != null) {
                    // mSkip grows by what arrived, e.g. 21 + 21 = 42 after two full loads, so the
                    // next loadMore continues after those items.
                    mSkip = mSkip + response.size();
                    mData.addAll(response);
                    mAdapter.notifyDataSetChanged();
                    mRequestCount = 0;
                    // An empty recommend load-more result moves on to the next page. isRequest is cleared
                    // first, or requestData would drop the call as busy.
                    if (isRecommend && type == TYPE_LOAD_MORE && response.isEmpty() && ++mRequestCount < MAX_REQUEST_COUNT) {
                        isRequest = false;
                        mChained = true;
                        // loadNextPage sends TYPE_REFRESH_DOWN, so if that page is empty too,
                        // nothing further is chained.
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, List<DiyOnlineImageBean> errorResponse) {

            }
        });
    }

    public void loadNextPage() {
        // A new page always starts at offset 0; the pre-increment moves to the following page,
        // e.g. 7 to 8.
        mSkip = 0;
        requestData(++mPage, TYPE_REFRESH_DOWN, mSkip);
    }

    private void pullToRefresh() {
        // After 400 ms, once no request is in flight, the grid is emptied, with the adapter
        // notified, and then the next page is requested.
        mPullRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Keeps the spinner showing while this waits out a busy request.
                mPullRefreshLayout.setRefreshing(true);
                LogUtil.e(this, "pullToRefresh", "-----> requestData");
                if (isRequest) {
                    // this is the Runnable itself, so it re-posts and retries every 400 ms until
                    // isRequest clears.
                    mPullRefreshLayout.postDelayed(this, 400);
                    return;
                }
                mRequestCount = 0;
                clearData();
                loadNextPage();
            }
        }, 400);

    }

    public void loadMore() {
        LogUtil.e(this, "loadMore", "mSkip=" + mSkip);
        // The footer stays visible until a request's onFinish hides it, even when this call is
        // dropped as busy.
        setLoadMoreViewVisible(true);
        requestData(mPage, TYPE_LOAD_MORE, mSkip);
        mRequestCount = 0;
    }

    @Override
    public void onBottomImageChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads mData directly: positions index that list and item ids are the positions.
     */
    public class OnlineAdapter extends HeaderAdListViewBaseAdapter {

        public OnlineAdapter() {
            super(mActivity);
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {

            // Binding the last cell asks for more items; repeats while a request is pending are
            // dropped by requestData.
            if (position == mData.size() - 1) {
                loadMore();
            }

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_pull_refresh_list_item, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
                // Fixed square cell, mItemSize on each side.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mItemSize, mItemSize);
                convertView.setLayoutParams(lp);
                // Padding depends on the column: with 3 columns, position 0 gets mPadding on the
                // left and half the spacing on the right, position 2 the reverse, and position 1
                // half the spacing on both sides; it is set only when the view is inflated.
                if (position % getNumColumns() == 0) {
                    convertView.setPadding(mPadding, mPadding, mSpacing / 2, 0);
                } else if ((position + 1) % getNumColumns() == 0) {
                    convertView.setPadding(mSpacing / 2, mPadding, mPadding, 0);
                } else {
                    convertView.setPadding(mSpacing / 2, mPadding, mSpacing / 2, 0);
                }

                holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT));

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            setView(convertView, holder, position);

            return convertView;
        }

        protected void setView(View view, final ViewHolder holder, final int position) {

            // For a position past the list the cell is left as it was.
            if (position >= mData.size()) {
                LogUtil.i(TAG, "position >= data.size");
            } else {
                final DiyOnlineImageBean imageBean = mData.get(position);

                GlideUtil.loadImage(mActivity, imageBean.thumbUrl, holder.imageView, R.drawable.empty_static_photo);

                // Selection is keyed by bigUrl and checked against the activity's list on every
                // bind, so recycled cells show the state of their current image.
                if (mActivity.getOnlineImageSelectedList().contains(imageBean.bigUrl)) {
                    holder.selectedBtn.setSelected(true);
                } else {
                    holder.selectedBtn.setSelected(false);
                }

                // The listener is replaced on every bind, so it refers to this position's image.
                holder.selectedBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mActivity.getOnlineImageSelectedList().contains(imageBean.bigUrl)) {
                            mActivity.removeOnlineItem(imageBean.bigUrl);
                            holder.selectedBtn.setSelected(false);
                        } else {

                            // An image without a bigUrl cannot be selected; a toast is shown
                            // instead.
                            if (TextUtils.isEmpty(imageBean.bigUrl)) {
                                ToastS.makeText(mActivity, "此图片没有适合分辨率");
                            } else {
                                // Added only when the activity's checkSelectedNum returns true.
                                if (mActivity.checkSelectedNum()) {
                                    mActivity.addOnlineItem(imageBean.bigUrl);
                                    holder.selectedBtn.setSelected(true);
                                }
                            }

                        }
                    }
                });
            }
        }

        /**
         * Fields are filled by the generated ViewBinder through ButterKnife.bind.
         */
        class ViewHolder {
            @Bind(R.id.img_view)
            ImageView imageView;
            @Bind(R.id.selected_btn)
            ImageButton selectedBtn;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public String getClassName() {
        return "OnlinePager";
    }
}
