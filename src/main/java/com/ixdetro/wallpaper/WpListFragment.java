/*
 * Shows a paged grid of WpBean items fetched over HTTP, using a URL, order and category taken from
 * the fragment arguments. Every load goes through requestData: first creation, becoming visible,
 * network reconnection, pull-to-refresh and the adapter's load-more. requestData sends skip and
 * limit parameters and, on reply, either replaces or appends to mData, the list handed to the
 * adapter. The fields isRequested, mRequestSeq and noMore decide which requests are sent and which
 * replies are applied. A preference flag makes the very first load an animated forced refresh and
 * every later first load a plain request.
 */
package com.ixdetro.wallpaper;

import android.app.Activity;
import android.content.Context;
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
import com.ixdetro.wallpaper.model.ItemBean;
import com.ixdetro.wallpaper.model.WpBean;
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
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.jaldanex.live.JaldaNexUrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ConnectListener so that regaining a connection reloads the grid when nothing has been
 * loaded yet.
 */
public class WpListFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener {

    public static final String TAG = "WpListFragment";

    /**
     * Argument keys written by the newInstance factories and read back once in initData.
     */
    private static final String KEY_URL = "key_request_url";

    private static final String KEY_ORDER = "key_request_order";
    private static final String KEY_CATEGORY = "key_request_category";


    private RecyclerView mListView;
    private HeaderListViewAdapter myListAdapter;

    /**
     * The list passed to the adapter at construction; requestData clears or appends to it and then
     * calls notifyDataSetChanged.
     */
    private List<WpBean> mData = new ArrayList<WpBean>();
    /**
     * True while a request is outstanding; it blocks further load-more calls until a callback for
     * the current request clears it.
     */
    private boolean isRequested = false;
    /**
     * Each request captures the incremented value, and its callbacks compare against the current
     * value, so a reply to a superseded request changes nothing.
     */
    private int mRequestSeq = 0;
    /**
     * Set when a reply parses to an empty list and cleared by a non-empty one; while set, only
     * first-page calls reach the network.
     */
    private boolean noMore = false;
    /**
     * Starting value only; initData always assigns this field again in onCreate.
     */
    private String mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();
    private String mOrder;
    private String mCategory;
    private TextView mFooterView;

    private TextView mLoadMoreTv;

    private PullRefreshLayout mPullRefreshLayout;

    private Crouton mCrouton;
    private View mCroutonView;
    private Activity mActivity;
    private TextView mTitleView;

    private RelativeLayout mVTops;

    public WpListFragment() {
    }

    public static WpListFragment newInstance() {
        return new WpListFragment();
    }

    public static WpListFragment newInstance(String request_url) {
        WpListFragment fragment = new WpListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, request_url);
        fragment.setArguments(args);
        return fragment;
    }

    public static WpListFragment newInstance(String request_url, String order) {
        WpListFragment fragment = new WpListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, request_url);
        args.putString(KEY_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Category comes before order in the parameters, though each is stored under its own key.
     */
    public static WpListFragment newInstance(String request_url, String category,
                                             String order) {
        WpListFragment fragment = new WpListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, request_url);
        args.putString(KEY_ORDER, order);
        args.putString(KEY_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // initParams needs mActivity from the line above to read the display width, and the sizes
        // it sets are later used by getNumColumns in initViews.
        initParams();
        initData();
        // The flag stays true until the first forced refresh has run. While it is true, the first
        // load is left to setUserVisibleHint; once it is false, loading starts here.
        if (!PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true)) {
            LogUtil.d(this, "onCreate", "-----> requestData");
            requestData(false, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jaldanex_list_fragment, container, false);
        initViews(rootView);
        // A pager shows its first page before onCreate, when setUserVisibleHint still did nothing.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //第一次运行
        if (mActivity != null && isVisibleToUser) {
            if (PrefManager.getInstance().getBooleanFromPrefs(mActivity,
                    "diy_works_pull_to_refresh_first", true)) {
                // The flag is cleared only once the refresh layout exists, so a hint that arrives
                // before onCreateView leaves it set and the replay in onCreateView triggers the
                // forced refresh.
                if (mPullRefreshLayout != null) {
                    forcePullToRefresh();
                    PrefManager.getInstance().setBooleanToPrefs(mActivity,
                            "diy_works_pull_to_refresh_first", false);
                }
            } else if (mData.isEmpty()) {
                requestData(false, true);
            }
        }

    }

    private void initData() {
        Bundle args = getArguments();
        // A missing argument bundle or an empty URL falls back to the recommend URL; order and
        // category stay null in that case.
        mRequestUrl = args != null ? args.getString(KEY_URL) : null;
        if (TextUtils.isEmpty(mRequestUrl)) {
            LogUtil.i(TAG, "mRequestUrl argument is null");
            mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();
        }
        if (args != null) {
            mOrder = args.getString(KEY_ORDER);
            mCategory = args.getString(KEY_CATEGORY);
        }
        LogUtil.i(TAG, "initData order = " + mOrder + " request url = " + mRequestUrl);
    }

    private void initParams() {
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 4;
        final int displayW = DeviceUtil.getDisplayW(mActivity);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // This overwrites the dimension read above. For example, with a width of 1080, padding 8
        // and spacing 4, the size is (1080 - 32 - 16) / 3 = 344.
        mImageThumbSize =
                (displayW - mPaddingSize * 4 - mSpacingSize * 4) / 3;
    }

    private void initViews(View view) {
        mTitleView = (TextView) view.findViewById(R.id.titleview);
        mVTops = (RelativeLayout) view.findViewById(R.id.to_top_tip);
        // The to-top tip stays visible until the user has pulled to refresh once; the refresh
        // listener below sets the preference.
        if (PrefManager.getInstance().getBooleanFromPrefs(mActivity,
                "isPullRefresh", false)) {
            mVTops.setVisibility(View.GONE);
        } else {
            mVTops.setVisibility(View.VISIBLE);
        }
        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
        // The load-more indicator starts hidden and is shown only while a load-more request is
        // running.
        setLoadMoreViewVisible(false);

        final int numColumns = getNumColumns();
        mListView = (RecyclerView) view.findViewById(R.id.listView);

        myListAdapter = new HeaderListViewAdapter(getActivity(), mData);
        myListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (null == mActivity) {
                    return;
                }

                // A position outside mData is ignored instead of throwing.
                if (mData != null && position < mData.size()) {
                    // native ad items are not opened here
                    if (!mData.get(position).isNativeAd) {
                        WpDetailActivity.launch(getContext(), mData.get(position));
                    }
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), numColumns) ;

        mListView.setLayoutManager(gridLayoutManager);
        myListAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // Ad items take three spans, which is the full row when the grid has 3 columns.
                if (viewType == ItemBean.ADType) {
                    return 3;
                }
                return 1;
            }
        });
        mPullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullRefresh);
        mPullRefreshLayout.setRefreshStyle(0);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
                //已经下拉过至少一次
                PrefManager.getInstance().setBooleanToPrefs(getActivity(),
                        "isPullRefresh", true);
                mVTops.setVisibility(View.GONE);
            }
        });

        // The footer is added to the adapter created above, so this must follow the adapter's
        // creation and precede setAdapter.
        loadFooterView();
        mListView.setAdapter(myListAdapter);
        initToTopView();
    }

    /**
     * After 400 ms, shows the spinner, clears the adapter through clearDate and requests the first
     * page.
     */
    private void pullToRefresh() {
        LogUtil.d(this, "pullToRefresh", "------> start");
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

    /**
     * Same as pullToRefresh, but after 1000 ms; the null checks cover views that are gone by the
     * time the delayed runnable runs.
     */
    private void forcePullToRefresh() {
        LogUtil.d(this, "forcePullToRefresh", "------> start");
        if (mPullRefreshLayout == null) {
            return;
        }
        mPullRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mPullRefreshLayout == null || myListAdapter == null) {
                    return;
                }
                mPullRefreshLayout.setRefreshing(true);
                myListAdapter.clearDate();
                LogUtil.d(this, "forcePullToRefresh", "-----> requestData");
                requestData(true, true);
            }
        }, 1000);
    }

    private void initToTopView() {
        // Inflated once here and reused by showCroutonNoMore, which therefore requires initViews
        // to have run.
        mCroutonView = LayoutInflater.from(mActivity).inflate(
                R.layout.fast_to_top_layout, null);

    }

    private void showCroutonNoMore() {

        TextView textView = (TextView) mCroutonView
                .findViewById(R.id.to_top_text);

        textView.setText("暂时没有更多了╮（╯＿╰）╭");
        // The crouton is attached inside the to_top_tip view rather than at the top of the
        // activity.
        mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);

        mCrouton.show();
    }

    private void loadFooterView() {


        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv,null);
        // The height is 50 density-independent units converted to pixels; at a density of 3 that
        // gives 150 px.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getDisplayDensity(mActivity) * 50)));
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

    private void setLoadMoreViewVisible(boolean visible) {
        if (mLoadMoreTv != null) {
            if (visible) {
                mLoadMoreTv.setVisibility(View.VISIBLE);
            } else {
                mLoadMoreTv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Integer division already rounds down. Continuing the example, 1080 / (344 + 4 + 8) = 1080 /
     * 356 = 3 columns.
     */
    private int getNumColumns() {
        return (int) Math.floor(DeviceUtil.getDisplayW(mActivity)
                / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumns) {
        return (DeviceUtil.getDisplayW(mActivity)) / numColumns
                - mSpacingSize - mPaddingSize;
    }

    /**
     * Wires the adapter's load-more callback to a non-head request, which appends the next page to
     * mData.
     */
    class HeaderListViewAdapter extends WpAdRecycleViewAdapter {

        public HeaderListViewAdapter(final Context context, final List<WpBean> data) {

            super(data);

            this.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    LogUtil.d(this, "----------->111", "show more mData.size() = " + mData.size());
                    // The indicator is hidden again in parseResponse, onSuccess or onFailure, and
                    // stays visible if the call is dropped by the guards in requestData.
                    setLoadMoreViewVisible(true);
                    requestData(false, false);
                }
            });
        }
    }


    /**
     * Loads one page into mData. toHead asks for the first page (skip 0), and a non-empty reply
     * then replaces the list; otherwise the reply is appended after what is already loaded.
     * Load-more calls are dropped once noMore is set, while first-page calls still go through.
     */
    private void requestData(final boolean isRefresh, final boolean toHead) {


        LogUtil.i(TAG, "isTail == " + toHead + " no more = " + noMore);
        if (!toHead && noMore) {
            return;
        }
        // Only one load-more request runs at a time. A load-more call made while a request is
        // pending is dropped, not queued; a first-page call goes through and any pending reply is
        // then ignored. The flag is cleared again in parseResponse, onSuccess and onFailure.
        if (isRequested && !toHead) {
            return;
        }

        isRequested = true;
        // Every call that reaches this point, head or not, supersedes any request still pending.
        final int requestSeq = ++mRequestSeq;
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler<List<WpBean>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, List<WpBean> jsonData) {
                LogUtil.d(this, "onSuccess");
                // A reply to a superseded request leaves isRequested, the spinner and the list
                // untouched.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequested = false;
                setLoadMoreViewVisible(false);
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setRefreshing(false);
                }

                // Null means parseResponse failed and is reported as a load failure, while an
                // empty list marks the end of the data. On a first-page call, an empty reply
                // leaves mData as it was.
                if (jsonData == null || jsonData.isEmpty()) {
                    if (jsonData != null && jsonData.size() <= 0) {
                        noMore = true;
                    }
                    if (myListAdapter != null) {
                        if (jsonData != null) {
                            myListAdapter.getLoadMoreModule().loadMoreEnd(false);
                        } else {
                            myListAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }

                } else {

                    // mData is cleared only now that a non-empty first page has arrived, so a
                    // failed refresh does not empty mData.
                    if (toHead) {
                        mData.clear();
                    }
                    if (!jsonData.isEmpty()) {
                        noMore = false;

                    }

                    mData.addAll(jsonData);
                    if (myListAdapter != null) {
                        myListAdapter.notifyDataSetChanged();
                        // Tells the load-more module that this page is done, so it can fire again
                        // at the end of the grid.
                        myListAdapter.getLoadMoreModule().loadMoreComplete();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, List<WpBean> jsonData) {
                // Failures of superseded requests are ignored for the same reason as in onSuccess.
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
            protected List<WpBean> parseResponse(String responseBody) throws Throwable {
                // isRequested is cleared only for the current request, so a stale reply cannot
                // release the guard held by a newer one.
                if (requestSeq == mRequestSeq) {
                    isRequested = false;
                }
                setLoadMoreViewVisible(false);
                List<WpBean> results = null;
                try {
                    JSONObject object = new JSONObject(responseBody);
                    JSONObject res = object.optJSONObject("res");
                    // A body without a "res" object makes res null, and the resulting exception is
                    // caught below like malformed JSON, so the method returns null.
                    JSONArray array = res.getJSONArray("vertical");
                    results = WpBean.parse(array);
                } catch (Exception e) {
                    LogUtil.e(this, "onFailure", "responseBody=" + responseBody);
                    e.printStackTrace();
                }
                return results;

            }
        };
        RequestParams params = new RequestParams();

        // The offset counts only loaded items and leaves out what WpBean.adCount counts. For
        // example, 22 entries with an ad count of 1 give a skip of 21.
        params.put("skip", "" + (mData.size() - WpBean.adCount(mData)));
        // A first-page request always starts from offset 0, regardless of what is loaded.
        if (toHead) {
            params.put("skip", "0");
        }
        params.put("limit", "21");
        if (!TextUtils.isEmpty(mOrder)) {
            params.put("order", mOrder);
        }
        if (!TextUtils.isEmpty(mCategory)) {
            params.put("category", mCategory);
        }
        // The response handler is the callback path; nothing here waits for the reply.
        FloatApplication.getInstance().getHttpClient().get(mActivity, mRequestUrl, params, responseHandler);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onConnected() {
        // Reconnection reloads only an empty grid; loaded data is kept.
        if (mData.isEmpty()) {

            LogUtil.d(this, "onConnected", "-----> requestData");
            requestData(false, true);

        }
    }

    @Override
    public void onDisconnected() {

    }


    @Override
    public RecyclerView getRecycleView() {
        // Null until onCreateView has run.
        return mListView;
    }
}
