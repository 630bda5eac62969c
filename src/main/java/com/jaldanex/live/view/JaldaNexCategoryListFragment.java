/*
 * Shows a grid of categories fetched page by page from the URL in the fragment arguments, or the
 * recommend URL when none is given, with an optional order parameter. Pull-to-refresh, the first
 * forced refresh when the fragment becomes visible, reconnection and the adapter's load-more
 * callback all fetch through requestData. Its handler appends to mData or replaces it, then
 * notifies the adapter, which is constructed with mData. Two preference flags gate the first load
 * and the to-top tip, and a sequence counter lets only the newest request's reply change state.
 */
package com.jaldanex.live.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.ClickTopFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.custom.pullRefresh.PullRefreshLayout;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.jaldanex.live.JaldaNexUrlUtil;
import com.jaldanex.live.model.CategoryBean;
import com.jaldanex.live.model.ItemBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class JaldaNexCategoryListFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener {
    public static final String TAG = "JaldaNexCategoryListFragment";

    /**
     * Backing list for the grid, handed to the adapter at construction and changed in place by the
     * success handler; item clicks and the skip parameter both read its size.
     */
    private List<CategoryBean> mData = new ArrayList<>();
    /**
     * True while a request is outstanding; it blocks further load-more calls but not head
     * requests.
     */
    private boolean isRequested = false;
    /**
     * Generation counter: each request captures the incremented value, and a reply whose captured
     * value no longer matches is ignored, so a head request started later wins over an earlier
     * pending page.
     */
    private int mRequestSeq = 0;
    /**
     * Replaced in initData, so this initializer only matters if initData is never reached.
     */
    private String mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();

    private TextView mFooterView, mLoadMoreTv;
    private TextView mTitleView;
    private RelativeLayout mVTops;

    private Crouton mCrouton;
    private PullRefreshLayout mPullRefreshLayout;

    private AwpHomeActivity mActivity;
    private RecyclerView mListView;

    private static final String KEY_URL = "key_request_url";
    private static final String KEY_ORDER = "key_request_order";
    private String mOrder;

    private View mCroutonView;

    private HeaderListViewAdapter myListAdapter;

    class HeaderListViewAdapter extends VideoAdCategoryRecycleViewAdapter {
        public HeaderListViewAdapter(List<CategoryBean> data) {
            super(data);
            // Fires when the adapter's load-more module asks for the next page; the call is
            // dropped in requestData if another request is still pending.
            getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtil.d(this, "----------->111", "show more mData.size() = " + mData.size());
                    setLoadMoreViewVisible(true);

                    requestData(false, false);
                }
            });
        }
    }


    public static JaldaNexCategoryListFragment newInstance() {
        return new JaldaNexCategoryListFragment();
    }

    /**
     * Arguments are read back in initData during onCreate; an empty URL falls back to the
     * recommend URL.
     */
    public static JaldaNexCategoryListFragment newInstance(String requestUrl) {
        JaldaNexCategoryListFragment fragment = new JaldaNexCategoryListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_URL, requestUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static JaldaNexCategoryListFragment newInstance(String requestUrl, String order) {
        JaldaNexCategoryListFragment fragment = new JaldaNexCategoryListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_URL, requestUrl);
        arguments.putString(KEY_ORDER, order);
        fragment.setArguments(arguments);
        return fragment;
    }


    public JaldaNexCategoryListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AwpHomeActivity; the listener registered here is
        // removed in onDestroy.
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.addConnectListener(this);
        // initParams must run before initViews, because getNumColumns divides by the sizes it
        // sets.
        initParams();
        initData();

        // On the very first run this is skipped, because the first visible hint forces a
        // pull-to-refresh instead; later runs load the head page right away.
        boolean isFirst = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true);
        if (!isFirst) {
            LogUtil.d(this, "onCreate", "-----> requestData");
            requestData(false, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaldanex_list_fragment, container, false);
        initViews(view);
        // A visible hint delivered before the views existed could not start the forced refresh,
        // since mPullRefreshLayout was null; calling it again here retries now that the layout is
        // inflated.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        mActivity.removeConnectListener(this);
        super.onDestroy();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null && isVisibleToUser) {
            //若isPullRefreshFirst = true,代表是第一次请求数据
            boolean isPullRefreshFirst = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true);
            if (isPullRefreshFirst) {
                if (mPullRefreshLayout != null) {
                    forcePullToRefresh();
                    // The flag is cleared only once the refresh has actually been scheduled, so a
                    // call before the views exist leaves it set for the next try.
                    PrefManager.getInstance().setBooleanToPrefs(mActivity, "diy_works_pull_to_refresh_first", false);
                }
            } else if (mData.isEmpty()) {
                requestData(false, true);
            }
        }
    }

    private void initData() {
        Bundle arguments = getArguments();
        mRequestUrl = arguments != null ? arguments.getString(KEY_URL) : null;
        if (TextUtils.isEmpty(mRequestUrl)) {
            LogUtil.i(TAG, "mRequestUrl argument is null");
            mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();
        }
        mOrder = arguments != null ? arguments.getString(KEY_ORDER) : null;

        LogUtil.i(TAG, "initData order = " + mOrder + " request url = " + mRequestUrl);
    }

    private void initParams() {
        // mImageThumbSize, mPaddingSize and mSpacingSize are inherited fields; they set the cell
        // width used for the column count.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 12;
    }

    private void initViews(View view) {
        mTitleView = (TextView) view.findViewById(R.id.titleview);
        mVTops = (RelativeLayout) view.findViewById(R.id.to_top_tip);

        // The to-top tip stays visible until the user has pulled to refresh once; the refresh
        // listener below stores the flag and hides the tip.
        boolean isPullRefreshFirst = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "isPullRefresh", false);

        if (!isPullRefreshFirst) {
            mVTops.setVisibility(View.VISIBLE);
        } else {
            mVTops.setVisibility(View.GONE);
        }

        mLoadMoreTv = view.findViewById(R.id.loadMoreTv);
        setLoadMoreViewVisible(false);

        mListView = (RecyclerView) view.findViewById(R.id.listView);

        myListAdapter = new HeaderListViewAdapter(mData);
        int numColumns = getNumColumns();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numColumns);
        mListView.setLayoutManager(layoutManager);

        myListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (mActivity == null) {
                    return;
                }
                // Guards against a position beyond mData, such as a footer or a list changed since
                // layout, and shows a failure toast instead of launching.
                if (position >= mData.size()) {
                    ToastUtil.showToast(mActivity, R.string.op_failed);
                    return;
                }

                VideoCategoryContentActivity.launch(mActivity, mData.get(position));
            }
        });

        // ad rows (ItemBean.ADType) span the whole row, others take a single cell
        myListAdapter.setGridSpanSizeLookup((gridManager, viewType, position) -> viewType != ItemBean.ADType ? 1 : numColumns);

        mPullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullRefresh);
        mPullRefreshLayout.setRefreshStyle(0);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
                PrefManager.getInstance().setBooleanToPrefs(getActivity(),
                        "isPullRefresh", true);
                mVTops.setVisibility(View.GONE);
            }
        });

        loadFooterView();
        // The footer is added in loadFooterView before the adapter is attached.
        mListView.setAdapter(myListAdapter);

        initToTopView();
    }

    private void pullToRefresh() {
        LogUtil.d(this, "pullToRefresh", "------> start");
        // After 400 ms the adapter is cleared and the head page, skip 0, is requested; a reply
        // older than this request is discarded by the sequence check.
        mPullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefreshLayout.setRefreshing(true);
                myListAdapter.clearDate();
                LogUtil.d(this, "pullToRefresh", "-----> requestData");
                requestData(false, true);
            }
        }, 400);
    }

    // 延迟后重新请求当前fragment的数据
    private void forcePullToRefresh() {
        LogUtil.d(this, "forcePullToRefresh", "------> start");
        if (mPullRefreshLayout != null) {
            // Same as pullToRefresh but waits 1000 ms and passes isRefresh true; the null checks
            // cover views torn down during the delay.
            mPullRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullRefreshLayout != null && myListAdapter != null) {
                        mPullRefreshLayout.setRefreshing(true);
                        myListAdapter.clearDate();
                        LogUtil.d(this, "forcePullToRefresh", "-----> requestData");
                        requestData(true, true);
                    }
                }
            }, 1000);
        }
    }

    private void initToTopView() {
        // Inflated with no parent, so showCroutonNoMore can attach it through Crouton; initViews
        // must have run first or mCroutonView is null.
        mCroutonView = LayoutInflater.from(mActivity).inflate(R.layout.fast_to_top_layout, null);
    }

    private void showCroutonNoMore() {
        TextView tv = (TextView) mCroutonView.findViewById(R.id.to_top_text);
        tv.setText("\u6682\u65f6\u6ca1\u6709\u66f4\u591a\u4e86\u256e\uff08\u256f\uff3f\u2570\uff09\u256d");
        // The message is shown through Crouton using the to-top tip's id.
        mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
        mCrouton.show();
    }

    private void loadFooterView() {
        mFooterView = (TextView) LayoutInflater.from(mActivity)
                .inflate(R.layout.footer_load_over_tv, null);
        final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getDisplayDensity(mActivity)));
        mFooterView.setLayoutParams(lp);
        mFooterView.setVisibility(View.GONE);
        myListAdapter.addFooterView(mFooterView);
    }

    private void setFooterViewVisible(boolean visible) {
        if (mFooterView != null) {
            if (visible) {
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    private void setLoadMoreViewVisible(boolean isShow) {
        if (mLoadMoreTv != null) {
            if (isShow) {
                mLoadMoreTv.setVisibility(View.VISIBLE);
            } else {
                mLoadMoreTv.setVisibility(View.GONE);
            }
        }
    }

    private int getNumColumns() {
        // For example, a 1080 px wide display with 300 px thumbs, 12 spacing and 24 padding gives
        // 1080 / 336 = 3.21, floored to 3 columns.
        return (int) Math.floor(DeviceUtil.getDisplayW(mActivity) / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int columnCount) {
        // With the same numbers and 3 columns: 1080 / 3 = 360, minus 12 and 24, gives 324 px.
        return DeviceUtil.getDisplayW(mActivity) / columnCount - mSpacingSize - mPaddingSize;
    }

    /**
     * Only one load more runs at a time: one made while isRequested is set is dropped, not
     * queued; a head request goes through and any pending reply is then ignored. The flag is
     * cleared in parseResponse, onSuccess and onFailure, so any outcome frees the next call.
     */
    private void requestData(final boolean isRefresh, final boolean toHead) {
        if (isRequested && !toHead) {
            return;
        }
        isRequested = true;
        // Incremented for every request that gets past the guard, so older callbacks see a
        // mismatch and return early.
        final int requestSeq = ++mRequestSeq;
        JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler<List<CategoryBean>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, List<CategoryBean> data) {
                LogUtil.d(this, "onSuccess");
                // Only the newest request may change state; a stale reply leaves isRequested and
                // the views alone.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequested = false;
                setLoadMoreViewVisible(false);
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setRefreshing(false);
                }
                // A null or empty result, which includes a parse error, leaves mData as it is and
                // ends load-more instead of completing it.
                if (data == null || data.isEmpty()) {
                    if (myListAdapter != null) {
                        myListAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                    return;
                }
                if (toHead) {
                    // A head request replaces the list; a load-more request appends to it.
                    mData.clear();
                }
                mData.addAll(data);

                if (myListAdapter != null) {
                    myListAdapter.notifyDataSetChanged();

                    // Marks this page done so the load-more module may ask for the next one.
                    myListAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, List<CategoryBean> data) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequested = false;
                setLoadMoreViewVisible(false);
                LogUtil.e(this, "onFailure");
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setRefreshing(false);
                }
                if (myListAdapter != null) {
                    myListAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            protected List<CategoryBean> parseResponse(String responseBody) throws Throwable {
                // parseResponse runs before onSuccess, so the flag is cleared here too, but only
                // for the current request, so that a stale reply cannot unblock a newer request.
                if (requestSeq == mRequestSeq) {
                    isRequested = false;
                }
                setLoadMoreViewVisible(false);
                List<CategoryBean> list = null;
                try {
                    JSONObject json = new JSONObject(responseBody);
                    // The array is read from res.category; a missing res object or a missing
                    // category key throws, the exception is caught, and null is returned, which
                    // onSuccess treats as an empty result.
                    JSONArray array = json.optJSONObject("res").getJSONArray("category");
                    list = CategoryBean.parse(array);
                } catch (Exception e) {
                    LogUtil.e(this, "onFailure", "responseBody=" + responseBody);
                    e.printStackTrace();
                }
                return list;
            }
        };

        RequestParams params = new RequestParams();
        // Paging offset: with 42 items loaded, a load-more sends skip 42 and limit 21; a head
        // request overrides skip with 0.
        params.put("skip", mData.size() + "");
        if (toHead) {
            params.put("skip", "0");
        }
        params.put("limit", "21");
        // The order parameter is sent only when one was given in the arguments.
        if (!TextUtils.isEmpty(mOrder)) {
            params.put("order", mOrder);
        }

        FloatApplication.getInstance().getHttpClient().get(mActivity, mRequestUrl, params, jsonHandler);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onConnected() {
        // Reconnecting refetches only when nothing is shown, so loaded pages are kept.
        if (mData.isEmpty()) {
            LogUtil.d(this, "onConnected", "-----> requestData");
            requestData(false, true);
        }
    }

    @Override
    public void onDisconnected() {
        // nothing to do
    }

    @Override
    public RecyclerView getRecycleView() {
        // Returns the grid so ClickTopFragment code can reach the list view.
        return mListView;
    }
}
