/*
 * Shows a grid-style list of DIY wallpapers loaded over HTTP in pages of 20, with pull-to-refresh,
 * load-more when the list end is reached, an end-of-list footer and a tap-through to a detail
 * screen. requestData builds the URL from mCurrentSkip and page, and its handler appends each
 * batch to mData, the same list the adapter draws from and the detail screen receives. isRequested
 * lets only one request start at a time, while mRequestSeq lets each callback drop results from a
 * request that a refresh has since replaced. Both refresh paths reset the skip, move to the next
 * page and clear the gate before requesting. A preference flag decides whether the first load runs
 * in onCreate or waits for a forced refresh when the tab first becomes visible.
 */
package com.telrara.view.diy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.ClickTopFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.OpusFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.custom.pullRefresh.PullRefreshLayout;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiySelectionFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener, View.OnClickListener {
    public static final String TAG = "DiySelectionFragment";
    private AwpHomeActivity mActivity;
    private View mCroutonView;
    private Crouton mCrouton;

    private ListView mListView;
    private RelativeLayout mVTops;
    private PullRefreshLayout mPullRefreshLayout;
    private TextView mTitleView;
    private TextView mFooterView;
    private TextView mLoadMoreTv;
    private RelativeLayout mTopBar;
    private HeaderListViewAdapter myListAdapter;
    /**
     * Shared with the adapter and passed to the detail screen. Each successful non-empty batch is
     * appended here.
     */
    private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();
    /**
     * Gate that stops requestData from issuing a second request. The response handler clears it,
     * and the refresh paths clear it before forcing a new request.
     */
    private boolean isRequested = false;
    /**
     * Offset sent as the skip parameter. It grows by 20 after each success and returns to 0
     * whenever a page comes back short.
     */
    private int mCurrentSkip;
    /**
     * Page parameter sent to the server. It starts random and advances on each refresh and each
     * short batch.
     */
    private int page = 0;
    /**
     * Incremented for every request issued. Each handler captures its own value and ignores
     * callbacks once a newer request exists.
     */
    private int mRequestSeq = 0;
    /**
     * True when the latest batch held fewer than 20 items or none. The adapter reads it to decide
     * whether to show the end-of-list footer.
     */
    private boolean mLastBatchShort = false;

    /**
     * 外部设置的滚动监听
     */
    private OpusFragment.OnScrollListener mListener;


    public static DiySelectionFragment newInstance() {
        return new DiySelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.addConnectListener(this);
        initParams();
        // Math.random() is in [0, 1), so the starting page is 0 to 19. For example, 0.37 gives
        // page 7.
        page = (int) (Math.random() * 20);
        // While the flag is still true, the first load is left to setUserVisibleHint's forced
        // refresh. Once it is false, data loads here straight away.
        boolean isDiyWorksPullToRefreshFirst = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true);
        if (!isDiyWorksPullToRefreshFirst) {
            LogUtil.e(this, "onCreate", "-----> requestData");
            requestData(0, false);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_diy_selection, container, false);
        initTopBar(view);
        initViews(view);
        return view;
    }

    private void initTopBar(View view) {
        mTopBar = (RelativeLayout) view.findViewById(R.id.topBar);
        mTopBar.setOnClickListener(this);
        ImageView menuIv = (ImageView) view.findViewById(R.id.arrow_left);
        menuIv.setOnClickListener(this);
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
        // mActivity is null until onCreate runs, so an early visibility call is skipped. Clearing
        // the flag afterwards means the forced refresh happens only on the first visible showing.
        if (mActivity != null && isVisibleToUser
                && PrefManager.getInstance().getBooleanFromPrefs(mActivity, "diy_works_pull_to_refresh_first", true)) {
            forcePullToRefresh();
            PrefManager.getInstance().setBooleanToPrefs(mActivity, "diy_works_pull_to_refresh_first", false);
        }
    }

    private void initParams() {
        // The thumbnail size and padding come from resources, and the spacing is a fixed 12. All
        // three feed the column count and the cell size.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 12;
    }

    private void initViews(View view) {
        mTitleView = (TextView) view.findViewById(R.id.titleview);
        mVTops = (RelativeLayout) view.findViewById(R.id.to_top_tip);
        // The pull tip stays visible until the user has pulled to refresh once, which sets
        // isPullRefresh and hides it.
        boolean isInit = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "isPullRefresh", false);
        if (!isInit) {
            mVTops.setVisibility(View.VISIBLE);

        } else {
            mVTops.setVisibility(View.GONE);

        }
        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
        setLoadMoreViewVisible(false);
        mListView = (ListView) view.findViewById(R.id.listView);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        // The item height equals the column width, so cells come out square.
        myListAdapter.setNumColumns(getNumColumns());
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);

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
        // The footer is added before setAdapter is called, which older ListView versions require
        // for footers.
        loadFooterView();
        mListView.setAdapter(myListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListener != null) {
                    mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // totalItemCount includes the footer, so this fires when the last row is on
                // screen. For example, 10 + 8 == 18. Repeated scroll events do not send duplicate
                // requests because isRequested blocks them until the handler clears it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    requestData(mCurrentSkip, false);
                }
            }
        });
        initToTopView();
        mListView.setOnTouchListener(onTouchListener);
    }


    public void setOnSrcollListener(OpusFragment.OnScrollListener listener) {
        mListener = listener;
    }

    private void showRankButton() {
    }

    private void goneRankButton() {
    }

    private void pullToRefresh() {
        LogUtil.e(this, "pullToRefresh", "------> start");
        // Runs after 400 ms. Resetting the skip and the gate lets the new request start even if
        // one is still in flight. The older request's callbacks are then dropped because their
        // captured seq no longer matches.
        mPullRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                mPullRefreshLayout.setRefreshing(true);
                myListAdapter.clearDate();
                setFooterViewVisible(false);
                LogUtil.e(this, "pullToRefresh", "-----> requestData");
                page++;
                mCurrentSkip = 0;
                isRequested = false;
                requestData(mCurrentSkip, false);
            }
        }, 400);
    }

    private void forcePullToRefresh() {
        LogUtil.e(this, "forcePullToRefresh", "------> start");
        // May be called before the view exists. The null checks, both here and inside the delayed
        // runnable, skip the refresh if the views are not ready.
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullRefreshLayout != null && myListAdapter != null) {
                        mPullRefreshLayout.setRefreshing(true);
                        myListAdapter.clearDate();
                        setFooterViewVisible(false);
                        LogUtil.e(this, "forcePullToRefresh", "-----> requestData");
                        page++;
                        mCurrentSkip = 0;
                        isRequested = false;
                        // Passing isForce as true suppresses the no-more crouton when the first
                        // result repeats the stored newest id.
                        requestData(0, true);
                    }

                }
            }, 1000);
        }
    }

    private void initToTopView() {
        mCroutonView = LayoutInflater.from(mActivity).inflate(
                R.layout.fast_to_top_layout, null);
    }

    private void showCroutonNoMore() {
        TextView tv = (TextView) mCroutonView.findViewById(R.id.to_top_text);
        tv.setText("暂时没有更多了╮（╯＿╰）╭");
        // The crouton is attached to the to_top_tip view and reuses the view inflated once in
        // initToTopView.
        mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
        mCrouton.show();
    }

    /**
     * Returns false and opens the login screen when there is no current user. Callers should
     * continue only on true.
     */
    public boolean checkLogin() {
        if (FloatApplication.getInstance().getUser_2() == null) {

            ToastS.makeText(mActivity, R.string.login_please_login);
            UserOuterActivity.launchLogin(mActivity);
            return false;
        }
        return true;

    }

    /**
     * 打开他人主页
     *
     * @param otherid
     */
    private void requestOtherUI(String otherid) {

        // The dialog cannot be cancelled by the user. Only the success or failure callback
        // dismisses it.
        final CommonProgressDialog dialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
        dialog.showTelraraProgress();
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The user id is filled into the SCAN_OTHER format string. The parsed UserBean is then
        // passed to UserHomeFragment.
        String url = String.format(Const.URL.User.SCAN_OTHER, otherid);
        LogUtil.e(this, "requestOtherUI", "url = " + url);
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, url, new JsonHttpResponseHandler<UserBean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, UserBean response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UserHomeFragment.launch(mActivity, response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, UserBean errorResponse) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastS.makeText(mActivity, "查看失败");
                    }

                    @Override
                    protected UserBean parseResponse(String responseBody) throws Throwable {
                        return UserBean.readString(responseBody);
                    }

                });

    }

    private void loadFooterView() {
        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
        // The footer is 50 dp high, converted with the display density. For example, a density of
        // 2.0 gives 100 px.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getDisplayDensity(mActivity))));
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
    }

    private void setFooterViewVisible(boolean vis) {
        if (mFooterView != null) {
            if (vis) {
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    private void setLoadMoreViewVisible(boolean vis) {
        if (mLoadMoreTv != null) {
            if (vis) {
                mLoadMoreTv.setVisibility(View.VISIBLE);
            } else {
                mLoadMoreTv.setVisibility(View.GONE);
            }
        }
    }

    private int getNumColumns() {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // Each column needs thumbnail + spacing + padding pixels, and the int division already
        // rounds down. For example, 1080 / (300 + 12 + 8) = 3.
        return (int) Math.floor(screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumns) {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // Splits the screen evenly, then removes spacing and padding from each column. For
        // example, 1080 / 3 − 12 − 8 = 340.
        return screenWidth / numColumns - mSpacingSize - mPaddingSize;
    }

    private void requestData(final int skip, final boolean isForce) {
        if (!isRequested) {
            isRequested = true;
            final int seq = ++mRequestSeq;
            // Produces, for example, skip=40&limit=20&order=mixin&page=7. The limit of 20 must
            // match the 20 used to advance mCurrentSkip in the handler.
            final String requestUrl = Const.URL.DIY_SELECTED + "skip=" + skip + "&limit=20&order=mixin&page=" + page;
            LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
            FloatApplication.getInstance().getHttpClient()
                    .get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<DiyWallpaperBean> response) {
                            LogUtil.e(this, "onSuccess");
                            // A refresh issued after this request has raised mRequestSeq, so these
                            // results are stale and skipping them keeps old rows out of the
                            // cleared list.
                            if (seq != mRequestSeq) {
                                return;
                            }
                            isRequested = false;
                            setLoadMoreViewVisible(false);
                            if (response != null && !response.isEmpty()) {
                                // A skip of 0 means this is the first batch of a page. If its
                                // first id matches the stored newest id during a refresh, nothing
                                // new has arrived and the user is told so; otherwise the new id is
                                // stored.
                                if (mCurrentSkip == 0) {
                                    String id = response.get(0).getId();
                                    //刷新后的第一个id和之前的一样，则提示没有更多
                                    if (mPullRefreshLayout.isRefreshing()
                                            && id.equals(PrefManager.getInstance().getStringFromPrefs(mActivity, "home_tip_by_diy_work_newest_id", ""))) {
                                        if (!isForce) {
                                            showCroutonNoMore();
                                        }
                                    } else {
                                        PrefManager.getInstance().setStringToPrefs(mActivity, "home_tip_by_diy_work_newest_id", id);
                                    }
                                }
                                mData.addAll(response);
                                if (myListAdapter != null) {
                                    myListAdapter.notifyDataSetChanged();
                                }
                            }
                            // For example, skip 0 with 20 items becomes skip 20. If the next batch
                            // returns 12 items, the skip is reset to 0 and the page moves from 7
                            // to 8, so loading continues on a new page. A null or empty batch also
                            // counts as short.
                            mCurrentSkip += 20;
                            mLastBatchShort = response == null || response.size() < 20;
                            if (response == null || response.size() < 20) {
                                page++;
                                mCurrentSkip = 0;
                            }
                            if (mPullRefreshLayout != null) {
                                // Stops the spinner whether or not rows were added, including for
                                // empty batches.
                                mPullRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, List<DiyWallpaperBean> errorResponse) {
                            // On failure, the skip and page are left unchanged, so the next scroll
                            // to the end retries the same offset. The gate is cleared only for the
                            // current request.
                            if (seq != mRequestSeq) {
                                return;
                            }
                            isRequested = false;
                            setLoadMoreViewVisible(false);
                            LogUtil.e(this, "onFailure");
                            if (mPullRefreshLayout != null) {
                                mPullRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        protected List<DiyWallpaperBean> parseResponse(String responseBody) throws Throwable {
                            // Clears the gate already at parse time, but only for the current
                            // request. The load-more text is hidden regardless of seq.
                            if (seq == mRequestSeq) {
                                isRequested = false;
                            }
                            setLoadMoreViewVisible(false);
                            JSONArray jsonArray;
                            JSONObject jsonObject;
                            List<DiyWallpaperBean> list = null;
                            try {
                                // Expects an object whose "resp" key holds the array. On a
                                // JSONException, null is returned, which the success path treats
                                // as a short batch.
                                jsonObject = new JSONObject(responseBody);
                                jsonArray = jsonObject.getJSONArray("resp");
                                list = DiyWallpaperBean.parse(jsonArray);
                            } catch (JSONException e) {
                                LogUtil.e(this, "onFailure", "responseBody=" + responseBody);
                                e.printStackTrace();
                            }
                            return list;
                        }

                    });
        }
    }

    /**
     * Touch state used to detect the direction of a vertical drag over the list.
     */
    float downY = 0;
    boolean isActionDown = false;
    boolean isTabShow = true;
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isActionDown = true;
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If a move arrives without a preceding down event, that move becomes the
                    // starting point for measuring the drag.
                    if (!isActionDown) {
                        isActionDown = true;
                        downY = event.getY();
                    } else {
                        float y = event.getY();
                        // A drag of more than 20 px flips isTabShow only when the state actually
                        // changes. For example, down at 500 and then at 470 gives −30, which
                        // hides. Dragging back to 495 gives −5, which does nothing.
                        if (y - downY < -20 && isTabShow) {
                            isTabShow = false;
                            goneRankButton();
                        } else if (y - downY > 20 && !isTabShow) {
                            isTabShow = true;
                            showRankButton();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isActionDown = false;
                    break;
            }
            // Returning false leaves the event unconsumed, so the list still scrolls normally.
            return false;
        }
    };

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        if (mActivity != null) {
            // Passes the whole list and the tapped position, so the detail screen can work from
            // the same data.
            DiyLwpDetailFragment.launch(mActivity, position, mData, Const.URL.DIY_SELECTED, v);
            IxdetroAnalysis.event("diy_wallpaper",mData.get(position).getId());
            MobclickAgent.onEvent(mActivity, "diy_wallpaper", "id = " + mData.get(position).getId());
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBar:
                // Jumps to the top only when CommonUtil.isFastDoubleClick returns true for this
                // tap.
                if (CommonUtil.isFastDoubleClick()) {
                    mListView.setSelection(0);
                }
                break;
            case R.id.arrow_left:
                mActivity.toggle();
                break;
        }
    }

    @Override
    public String getClassName() {
        return "DiySelectionFragment";
    }

    @Override
    public void onConnected() {
        // Loads only when nothing has been shown yet, so reconnecting does not add a duplicate
        // first page.
        if (mData.isEmpty()) {
            LogUtil.e(this, "onConnected", "-----> requestData");
            requestData(0, false);
        }
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Extends the DIY adapter so that drawing the last item triggers loading more and decides the
     * footer's visibility.
     */
    class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter {

        public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
            super(ctx, data, db);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Binding the final row shows the loading text and asks for the next batch. While a
            // request is pending, the isRequested gate turns this into a no-op.
            if (position == mData.size() - 1) {
                LogUtil.e(this, "----------->111", "show more mData.size() = " + mData.size());
                setLoadMoreViewVisible(true);
                requestData(mCurrentSkip, false);
            }
            // When the latest batch came back short, the end-of-list footer is shown; otherwise
            // it is hidden.
            if (position == mData.size() - 1 && mLastBatchShort) {
                LogUtil.e(this, "----------->222", "show more mData.size() = " + mData.size());
                setFooterViewVisible(true);
            } else if (position == mData.size() - 1) {
                setFooterViewVisible(false);
            }

            return super.getItemView(position, convertView, parent);
        }
    }
}
