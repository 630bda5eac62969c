/*
 * Shows a grid of ResourceBean items fetched page by page over HTTP, with pull-to-refresh,
 * load-more at the bottom, and a tap that opens DetailJaldaNexActivity for the chosen item. The
 * factory methods put the URL, order and category into the arguments, and initData reads them back
 * in onCreate. onCreate, setUserVisibleHint, onConnected, the refresh gesture and the adapter's
 * load-more listener all end in requestData. Its handler parses the "res.jaldanex" array and
 * either replaces mData on a refresh or appends to it on load more. The fields isRequested, noMore
 * and mRequestSeq are shared by these paths and keep stale or overlapping replies from changing
 * the list.
 */
package com.jaldanex.live.view;

import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;
import com.jaldanex.live.JaldaNexUrlUtil;
import com.jaldanex.live.model.ItemBean;
import com.jaldanex.live.model.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JaldaNexListFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener {

    public static final String TAG = "JaldaNexListFragment";

    /**
     * Argument keys written by the newInstance overloads and read back only by initData.
     */
    protected static final String KEY_URL = "key_request_url";
    protected static final String KEY_ORDER = "key_request_order";
    protected static final String KEY_CATEGORY = "key_request_category";

    /**
     * True while a request is out. While it is set, load more is refused, but a refresh is not. It
     * is cleared only by the reply of the newest request.
     */
    private boolean isRequested = false;
    /**
     * Each requestData call increments this counter, and its handler keeps the value it got. For
     * example, if load more #5 is in flight and a refresh makes #6, the reply for #5 finds 5 != 6
     * and is dropped.
     */
    private int mRequestSeq = 0;
    /**
     * Set when the server returns an empty page and cleared by any non-empty page. While it is
     * set, requestData refuses load more.
     */
    private boolean noMore = false;
    private View mCroutonView;
    private Crouton mCrouton;

    private PullRefreshLayout mPullRefreshLayout;
    protected RecyclerView mListView;

    private TextView mLoadMoreTv;
    private RelativeLayout mVTops;
    private TextView mTitleView;
    private Activity mActivity;

    private TextView mFooterView;
    /**
     * Default endpoint, kept by initData when no URL argument is given or the given one is empty.
     */
    private String mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();
    private String mOrder;
    private String mCategory;
    private HeaderListViewAdapter myListAdapter;

    /**
     * The same list is handed to the adapter. requestData clears or appends to it in place and
     * then calls notifyDataSetChanged, so the grid shows whatever this list holds.
     */
    private List<ResourceBean> mData = new ArrayList<>();

    /**
     * With no arguments, initData keeps the recommend URL and sends no order or category.
     */
    public static JaldaNexListFragment newInstance() {
        return new JaldaNexListFragment();
    }

    public static JaldaNexListFragment newInstance(String requestUrl) {
        JaldaNexListFragment fragment = new JaldaNexListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, requestUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static JaldaNexListFragment newInstance(String requestUrl, String order) {
        JaldaNexListFragment fragment = new JaldaNexListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, requestUrl);
        bundle.putString(KEY_ORDER, order);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The parameters come in the order category, then order, which is not the order of the
     * two-argument overload.
     */
    public static JaldaNexListFragment newInstance(String requestUrl, String category, String order) {
        JaldaNexListFragment fragment = new JaldaNexListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, requestUrl);
        bundle.putString(KEY_ORDER, order);
        bundle.putString(KEY_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mActivity must be set before initParams, which measures the display through it.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        initParams();
        initData();
        // Only once the first-visit flag has been cleared does the fragment fetch right away; on a
        // first visit the forced refresh in setUserVisibleHint does the first load.
        if (!PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true)) {
            LogUtil.d(this, "onCreate", "-----> requestData");
            requestData(false, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jaldanex_list_fragment, container, false);
        initViews(rootView);
        // A pager shows its first page before onCreate, when setUserVisibleHint still did nothing.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // mActivity is null before onCreate and mPullRefreshLayout is null before onCreateView, so
        // these checks make calls that come too early do nothing.
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null && isVisibleToUser) {
            // On the first visit the flag is cleared only after a forced refresh has been
            // scheduled, so one forced refresh happens per install. On later visits a fetch
            // happens only if the list is still empty.
            if (PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true)) {
                if (mPullRefreshLayout != null) {
                    forcePullToRefresh();
                    PrefManager.getInstance().setBooleanToPrefs(mActivity, "diy_works_pull_to_refresh_first", false);
                }
            } else if (mData.isEmpty()) {
                requestData(false, true);
            }
        }
    }

    /**
     * A missing or empty URL argument falls back to the recommend URL. Order and category stay
     * null when absent, and requestData then leaves them out of the query.
     */
    private void initData() {
        if (getArguments() != null) {
            mRequestUrl = getArguments().getString(KEY_URL);
        }
        if (TextUtils.isEmpty(mRequestUrl)) {
            LogUtil.i(TAG, "mRequestUrl argument is null");
            mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();
        }
        if (getArguments() != null) {
            mOrder = getArguments().getString(KEY_ORDER);
            mCategory = getArguments().getString(KEY_CATEGORY);
        }
        LogUtil.i(TAG, "initData order = " + mOrder + " request url = " + mRequestUrl);
    }

    /**
     * Three thumbnails per row fit the screen width after four paddings and four spacings. For
     * example, with a width of 1080, padding 8 and spacing 4, the size is (1080 - 32 - 16) / 3 =
     * 344.
     */
    private void initParams() {
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 4;
        mImageThumbSize = (DeviceUtil.getDisplayW(mActivity) - mPaddingSize * 4 - mSpacingSize * 4) / 3;
    }

    private void initViews(View rootView) {

        // The tip view stays visible until the user has pulled to refresh once, because the
        // refresh listener sets "isPullRefresh" to true.
        mTitleView = (TextView) rootView.findViewById(R.id.titleview);
        mVTops = (RelativeLayout) rootView.findViewById(R.id.to_top_tip);
        if (!PrefManager.getInstance().getBooleanFromPrefs(mActivity, "isPullRefresh", false)) {
            mVTops.setVisibility(View.VISIBLE);
        } else {
            mVTops.setVisibility(View.GONE);
        }

        mLoadMoreTv = (TextView) rootView.findViewById(R.id.loadMoreTv);
        setLoadMoreViewVisible(false);

        mListView = (RecyclerView) rootView.findViewById(R.id.listView);
        myListAdapter = new HeaderListViewAdapter(mData);
        myListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Taps on native-ad entries and on positions past the data, such as the footer,
                // are ignored. Any other tap logs an analytics event with the item id and opens
                // its detail screen.
                if (mActivity == null) {
                    return;
                }
                if (mData != null && position < mData.size()) {
                    if (mData.get(position).isNativeAd) {
                        return;
                    }
                    MobclickAgent.onEvent(mActivity, "video_wallpaper", "id = " + mData.get(position).get_id());
                    DetailJaldaNexActivity.launch(mActivity, mData.get(position));
                }
            }
        });

        // The column count is computed once from the thumbnail size. With the numbers above it is
        // floor(1080 / (344 + 4 + 8)) = 3, and an ad cell spans all 3 columns.
        final int numColumns = getNumColumns();
        GridLayoutManager manager = new GridLayoutManager(getContext(), numColumns);
        mListView.setLayoutManager(manager);
        myListAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                // Ad cells (ItemBean.ADType, 1) span the whole row, while every other item takes
                // one column.
                return viewType == ItemBean.ADType ? numColumns : 1;
            }
        });

        mPullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pullRefresh);
        mPullRefreshLayout.setRefreshStyle(0);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
                // Recording the first manual refresh hides the tip now and keeps it hidden in
                // later views.
                PrefManager.getInstance().setBooleanToPrefs(getActivity(), "isPullRefresh", true);
                mVTops.setVisibility(View.GONE);
            }
        });
        // The footer has to be added before the adapter is attached, and it starts hidden.
        loadFooterView();
        mListView.setAdapter(myListAdapter);
        initToTopView();
        // Every time the view is created, a refresh runs 400 ms later. This also runs on a first
        // visit, alongside the forced one.
        pullToRefresh();
    }

    /**
     * The refresh is posted after a delay, so the layout exists before it shows its spinner. The
     * adapter's clearDate runs before requestData, and the call passes toHead = true, which asks
     * for skip 0.
     */
    private void pullToRefresh() {
        LogUtil.d(this, "pullToRefresh", "------> start");
        mPullRefreshLayout.postDelayed(new Runnable() {
            public void run() {
                mPullRefreshLayout.setRefreshing(true);
                myListAdapter.clearDate();
                LogUtil.d(this, "pullToRefresh", "-----> requestData");
                requestData(false, true);
            }
        }, 400);
    }

    /**
     * Same as pullToRefresh but with a 1000 ms delay and null checks, because it can be reached
     * from setUserVisibleHint. The force flag it passes is not read by requestData.
     */
    private void forcePullToRefresh() {
        LogUtil.d(this, "forcePullToRefresh", "------> start");
        if (mPullRefreshLayout == null) {
            return;
        }
        mPullRefreshLayout.postDelayed(new Runnable() {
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

    private void initToTopView() {
        mCroutonView = LayoutInflater.from(mActivity).inflate(R.layout.fast_to_top_layout, null);
    }

    /**
     * Needs mCroutonView, which initToTopView inflates in initViews. The text it shows says there
     * is nothing more for now.
     */
    private void showCroutonNoMore() {
        TextView tvTips = (TextView) mCroutonView.findViewById(R.id.to_top_text);
        tvTips.setText("暂时没有更多了╮（╯＿╰）╭");
        mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
        mCrouton.show();
    }

    private void loadFooterView() {
        mFooterView = (TextView) (LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null));
        // The height is 50 dp, converted to pixels with the display density.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getDisplayDensity(mActivity))));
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
     * Divides the display width by the space one cell takes up: the thumbnail plus one spacing and
     * one padding.
     */
    private int getNumColumns() {
        final float displayWidth = DeviceUtil.getDisplayW(mActivity);
        return (int) Math.floor(displayWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }
    /**
     * toHead true means a refresh from offset 0 that replaces mData. False means load more, which
     * appends the next page after what is already loaded.
     */
    private void requestData(final boolean force, final boolean toHead) {
        LogUtil.i(TAG, "isTail == " + toHead + " no more = " + noMore);
        // Load more (toHead false) stops once an empty page has set noMore, but a refresh still
        // goes through and can clear noMore again.
        if (!toHead && noMore) {
            return;
        }
        // Only one load more is in flight at a time; one that arrives meanwhile is dropped, not
        // queued. A refresh goes through and any pending reply is then ignored.
        if (isRequested && !toHead) {
            return;
        }
        isRequested = true;
        // The request number is captured here, so each handler can tell whether a newer request
        // has superseded it.
        final int requestSeq = ++mRequestSeq;
        JsonHttpResponseHandler<List<ResourceBean>> httpResponseHandler = new JsonHttpResponseHandler<List<ResourceBean>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, List<ResourceBean> resultObj) {
                LogUtil.d(this, "onSuccess");
                if (requestSeq != mRequestSeq) {
                    return;
                }
                isRequested = false;
                setLoadMoreViewVisible(false);
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setRefreshing(false);
                }
                // A null result means parsing failed: noMore keeps its value, and the adapter
                // reports a failure unless noMore was already set. An empty list sets noMore and
                // ends load more. In both cases mData is left as it was, even on a refresh.
                if (resultObj == null || resultObj.isEmpty()) {
                    if (resultObj != null && resultObj.size() <= 0) {
                        noMore = true;
                    }
                    if (myListAdapter != null) {
                        if (noMore) {
                            myListAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            myListAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                    return;
                }
                // A refresh empties the list only after a non-empty page has arrived, so the old
                // items stay on screen while the request is pending.
                if(toHead){
                    mData.clear();
                }
                if (!resultObj.isEmpty()) {
                    noMore = false;
                }
                mData.addAll(resultObj);
                if (myListAdapter != null) {
                    myListAdapter.notifyDataSetChanged();
                    myListAdapter.getLoadMoreModule().loadMoreComplete();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String errorString, List<ResourceBean> resultObj) {
                // Stale failures are ignored the same way as stale successes, so an old load more
                // cannot stop the spinner of a newer refresh.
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
            protected List<ResourceBean> parseResponse(String rawJsonData) throws Throwable {
                // Clears isRequested only for the current request; the view update and parsing run
                // for any reply. A parse error is logged and returns null, which onSuccess then
                // treats as a failed load.
                if (requestSeq == mRequestSeq) {
                    isRequested = false;
                }
                setLoadMoreViewVisible(false);
                try {
                    JSONObject data = new JSONObject(rawJsonData);
                    JSONObject res = data.optJSONObject("res");
                    return ResourceBean.parse(res.getJSONArray("jaldanex"));
                } catch (Exception e) {
                    LogUtil.e(this, "onFailure", "responseBody=" + rawJsonData);
                    e.printStackTrace();
                }
                return null;

            }
        };
        RequestParams params = new RequestParams();
        // The offset counts loaded items minus ResourceBean.adCount(mData). For example, 23
        // entries of which 2 are counted leads to skip=21. A refresh then overrides skip to 0.
        params.put("skip", "" + (mData.size() - ResourceBean.adCount(mData)));
        if (toHead) {
            params.put("skip", "0");
        }
        // Each page asks for 21 items. Order and category are sent only when they are non-empty.
        params.put("limit", "21");
        if (!TextUtils.isEmpty(mOrder)) {
            params.put("order", mOrder);
        }
        if (!TextUtils.isEmpty(mCategory)) {
            params.put("category", mCategory);
        }
        FloatApplication.getInstance().getHttpClient().get(mActivity, mRequestUrl, params, httpResponseHandler);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onConnected() {
        // After the connection comes back, the grid is reloaded only if nothing has been loaded
        // yet.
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
        return mListView;
    }

    /**
     * Wires the adapter's load-more callback to requestData(false, false) and shows mLoadMoreTv
     * while that page is loading.
     */
    class HeaderListViewAdapter extends VideoAdRecycleViewAdapter {

        public HeaderListViewAdapter(List<ResourceBean> data) {
            super(data);

            getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    setLoadMoreViewVisible(true);
                    requestData(false, false);
                }
            });
            // Load more is not triggered while the first page does not fill the screen, so a short
            // first page does not request a second one on its own.
            getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        }
    }
}
