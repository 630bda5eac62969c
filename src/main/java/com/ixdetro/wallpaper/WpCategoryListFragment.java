/*
 * Shows the wallpaper categories returned by one server URL as a grid and opens a category's
 * content screen when an item is tapped. The URL and an optional sort order come from the fragment
 * arguments, and the default recommend URL is used when none is given. Data arrives through
 * requestData, either at creation, when the page becomes visible, on a pull-to-refresh or on
 * reconnection. Its results fill the shared mData list that backs the adapter. The isRequested
 * flag keeps at most one request in flight, and a preference key decides whether the first load is
 * shown as a forced pull-to-refresh animation or is fetched silently.
 */
package com.ixdetro.wallpaper;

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
import com.ixdetro.wallpaper.model.CategoryBean;
import com.ixdetro.wallpaper.model.ItemBean;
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
import org.json.JSONObject;

/**
 * 某个分类下的壁纸列表
 */

public class WpCategoryListFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener {
    public static final String TAG = "WpCategoryListFragment";

    private PullRefreshLayout mPullRefreshLayout;
    private RecyclerView mListView;
    private List<CategoryBean> mData = new ArrayList<>();
    private HeaderListViewAdapter myListAdapter;
    private TextView mFooterView;
    private AwpHomeActivity mActivity;
    private RelativeLayout mVTops;
    private TextView mTitleView;
    /**
     * True from the start of requestData until its response is handled or parsed; while set,
     * further requestData calls return at once.
     */
    private boolean isRequested = false;
    private Crouton mCrouton;

    private TextView mLoadMoreTv;
    private String mRequestUrl;
    private String mOrder;
    private View mCroutonView;

    /**
     * Argument keys written by the newInstance factories and read back in initData.
     */
    private static final String KEY_URL = "key_request_url";
    private static final String KEY_ORDER = "key_request_order";

    /**
     * Sets the default URL; initData later replaces it with the argument value when one is
     * present.
     */
    public WpCategoryListFragment() {
        mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();
    }

    public static WpCategoryListFragment newInstance() {
        return new WpCategoryListFragment();
    }

    public static WpCategoryListFragment newInstance(String url) {
        WpCategoryListFragment f = new WpCategoryListFragment();
        Bundle bdl = new Bundle();
        bdl.putString(KEY_URL, url);
        f.setArguments(bdl);
        return f;
    }

    public static WpCategoryListFragment newInstance(String url, String order) {
        WpCategoryListFragment f = new WpCategoryListFragment();
        Bundle bdl = new Bundle();
        bdl.putString(KEY_URL, url);
        bdl.putString(KEY_ORDER, order);
        f.setArguments(bdl);
        return f;
    }

    /**
     * The activity must be an AwpHomeActivity, because the cast and the listener registration
     * depend on it; onDestroy removes the listener again. Once the first-time refresh flag has
     * been cleared, data is fetched here without waiting for the page to become visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.addConnectListener(this);
        initParams();
        initData();
        if (!PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true)) {
            LogUtil.d(this, "onCreate", "-----> requestData");
            requestData(false, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaldanex_list_fragment, container, false);
        initViews(view);
        // setUserVisibleHint can run before onCreate or before the views exist, and then it does
        // nothing. Repeating it here, once mPullRefreshLayout is set, lets the first visible load
        // actually start.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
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
    public void onDestroy() {
        mActivity.removeConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On the first visible showing, the preference is still true, so a forced refresh is
        // animated and the flag is cleared. It is only cleared when the layout exists, so an early
        // call leaves it for a later one. After that, a request is made only while the list is
        // empty.
        if (mActivity != null && isVisibleToUser) {
            boolean isPullRefresh = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true);
            if (isPullRefresh) {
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
     * A missing bundle and an empty URL both fall back to the recommend URL; a missing order stays
     * null and is then left out of the query.
     */
    private void initData() {
        Bundle args = getArguments();
        mRequestUrl = args != null ? args.getString(KEY_URL) : null;
        if (TextUtils.isEmpty(mRequestUrl)) {
            LogUtil.i(TAG, "mRequestUrl argument is null");
            mRequestUrl = JaldaNexUrlUtil.getJaldaNexItemRecommendUrl();
        }
        mOrder = args != null ? args.getString(KEY_ORDER) : null;
        LogUtil.i(TAG, "initData" + " order = " + mOrder + " request url = " + mRequestUrl);
    }

    /**
     * The column count in getNumColumns is built from these sizes, so this must run before
     * initViews.
     */
    private void initParams() {
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 12;
    }

    private void initViews(View view) {
        mTitleView = (TextView) view.findViewById(R.id.titleview);
        mVTops = (RelativeLayout) view.findViewById(R.id.to_top_tip);
        // The "to top" tip stays visible until the user has pulled to refresh once; that action
        // stores the "isPullRefresh" flag.
        boolean isPullRefresh = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "isPullRefresh", false);
        if (!isPullRefresh) {
            mVTops.setVisibility(View.VISIBLE);
        } else {
            mVTops.setVisibility(View.GONE);
        }
        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
        setLoadMoreViewVisible(false);

        mListView = (RecyclerView) view.findViewById(R.id.listView);
        myListAdapter = new HeaderListViewAdapter(mData);
        final int numColumns = getNumColumns();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numColumns);
        mListView.setLayoutManager(layoutManager);
        // Ad rows take the full row width (numColumns spans), and every other item takes one cell.
        myListAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position) {
                return viewType == ItemBean.ADType ? numColumns : 1;
            }
        });

        myListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                if (mActivity == null) {
                    return;
                }
                // Positions past the end of mData are rejected with a toast instead of being
                // looked up.
                if (position >= mData.size()) {
                    ToastUtil.showToast(mActivity, R.string.op_failed);
                    return;
                }
                CategoryBean item = mData.get(position);
                WpCategoryContentActivity.launch(getContext(), item);
            }
        });

        mPullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullRefresh);
        mPullRefreshLayout.setRefreshStyle(0);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
                PrefManager.getInstance().setBooleanToPrefs(getActivity(), "isPullRefresh", true);
                mVTops.setVisibility(View.GONE);
            }
        });
        // The footer is attached after the adapter is built, because loadFooterView adds it to
        // myListAdapter.
        loadFooterView();
        mListView.setAdapter(myListAdapter);
        initToTopView();
    }

    /**
     * The 400 ms delay lets the pull gesture finish before the spinner is set and the adapter is
     * cleared. The request then restarts from skip 0.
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
     * This is the same as pullToRefresh but waits 1000 ms and rechecks the layout and adapter when
     * it runs, because the call can come from setUserVisibleHint early in the lifecycle.
     */
    private void forcePullToRefresh() {
        LogUtil.d(this, "forcePullToRefresh", "------> start");
        if (mPullRefreshLayout == null) {
            return;
        }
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

    /**
     * The inflated view is kept and reused by each showCroutonNoMore call, which only changes its
     * text.
     */
    private void initToTopView() {
        mCroutonView = LayoutInflater.from(mActivity).inflate(R.layout.fast_to_top_layout, null);
    }

    private void showCroutonNoMore() {
        TextView tv = (TextView) mCroutonView.findViewById(R.id.to_top_text);
        tv.setText("暂时没有更多了╮（╯＿╰）╭");
        // The message is attached to the to_top_tip container, so it appears in the same place as
        // the scroll-to-top tip.
        mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
        mCrouton.show();
    }

    class HeaderListViewAdapter extends WpAdCategoryRecycleViewAdapter {

        public HeaderListViewAdapter(List<CategoryBean> data) {
            super(data);
            // The load-more listener is empty, so reaching the end of the list sends no request
            // from here.
            getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                }
            });
        }
    }

    private void loadFooterView() {
        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
        // The height is 50 dp converted to pixels; for example, a density of 3.0 gives 150 px.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * DeviceUtil.getDisplayDensity(mActivity))));
        mFooterView.setVisibility(View.GONE);
        myListAdapter.addFooterView(mFooterView);
    }

    private void setFooterViewVisible(boolean isVisible) {
        if (mFooterView != null) {
            if (isVisible) {
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    private void setLoadMoreViewVisible(boolean isVisible) {
        if (mLoadMoreTv != null) {
            if (isVisible) {
                mLoadMoreTv.setVisibility(View.VISIBLE);
            } else {
                mLoadMoreTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The screen width is divided by the full cell width, which is the thumbnail size plus spacing
     * and padding. For example, a width of 1080 with a thumbnail of 300, padding of 8 and spacing
     * of 12 gives 1080 / 320 = 3 columns. A screen narrower than one cell gives 0.
     */
    private int getNumColumns() {
        return (int) Math.floor(DeviceUtil.getDisplayW(mActivity) / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumns) {
        return (DeviceUtil.getDisplayW(mActivity)) / numColumns - mSpacingSize - mPaddingSize;
    }

    /**
     * When isPullToFresh is set, paging restarts at skip 0 and the results replace mData;
     * otherwise skip is the current item count and the results are appended. For example, with 42
     * items loaded, a non-refresh call asks for items 42 to 62.
     */
    private void requestData(final boolean isRefresh, final boolean isPullToFresh) {
        if (isRequested) {
            return;
        }
        isRequested = true;
        final JsonHttpResponseHandler<List<CategoryBean>> httpResponseHandler = new JsonHttpResponseHandler<List<CategoryBean>>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, List<CategoryBean> ret) {
                LogUtil.d(this, "onSuccess");
                isRequested = false;
                setLoadMoreViewVisible(false);
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setRefreshing(false);
                }
                // A null or empty result leaves mData untouched, so an empty refresh does not wipe
                // the list held in mData.
                if (ret == null || ret.isEmpty()) {
                    return;
                }
                if (isPullToFresh) {
                    mData.clear();
                }
                mData.addAll(ret);
                if (myListAdapter != null) {
                    myListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, List<CategoryBean> data) {
                isRequested = false;
                setLoadMoreViewVisible(false);
                LogUtil.e(this, "onFailure");
                if (mPullRefreshLayout != null) {
                    mPullRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected List<CategoryBean> parseResponse(String responseBody) throws Throwable {
                isRequested = false;
                setLoadMoreViewVisible(false);
                try {
                    return CategoryBean.parse(new JSONObject(responseBody).optJSONObject("res").getJSONArray("category"));
                } catch (Exception e) {
                    LogUtil.e(this, "onFailure", "responseBody=" + responseBody);
                    e.printStackTrace();
                }
                return null;
            }
        };
        RequestParams rp = new RequestParams();
        // "skip" is set twice when refreshing; the second put replaces the item count with 0.
        rp.put("skip", mData.size() + "");
        if (isPullToFresh) {
            rp.put("skip", "0");
        }

        // Each page asks for 21 items.
        rp.put("limit", "21");
        if (!TextUtils.isEmpty(mOrder)) {
            rp.put("order", mOrder);
        }

        FloatApplication.getInstance().getHttpClient().get(mActivity, mRequestUrl, rp, httpResponseHandler);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onConnected() {
        if (mData.isEmpty()) {
            LogUtil.d(this, "onConnected", "-----> requestData");
            requestData(false, true);
        }
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Gives the base fragment access to the grid it should act on.
     */
    @Override
    public RecyclerView getRecycleView() {
        return mListView;
    }
}
