/*
 * Shows one wallpaper ranking (newest, top of month or top overall) as a three-column grid of
 * square thumbnails with native ads, loaded page by page. The rank comes from the fragment
 * arguments and picks the URL type. requestData builds the URL and hands it to RequestNewManager,
 * which reports back through onWallpaperListStart, onWallpaperListDownloaded and
 * onNewListDownloaded. Results are appended to mData, which the inner adapter renders. The first
 * load waits until the views exist and the page is visible. After that, the adapter asks for the
 * next page when a row at the manager's skip boundary is bound, and the views switch between
 * loading, list and error layouts.
 */
package com.telrara.livewallpaper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseNewTask;
import com.telrara.livewallpaper.task.ResponseWallpaperTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RankingsPager extends AwpFragment implements ResponseNewTask.Listener, ResponseWallpaperTask.Listener, AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener {
    
    public static final String TAG = "RankingsPager";
    
    private static final String ARG_RANK = "Rank";

    /**
     * Stays unknown until onCreate reads the argument. For an unknown rank, requestData leaves
     * mUrlType as it was.
     */
    private int mRank = RankingsFragment.RANKINGS_BY_UNKONW;
    private int mUrlType = UrlUtil.TYPE_UNKNOW;
    
    /**
     * The list handed to the adapter and to DetailFragment.launch. Each successful download
     * appends to it, and onDestroy clears it. Its emptiness decides whether loading and error
     * layouts appear and whether a first-page request is made.
     */
    private List<WallpaperBean> mData = new ArrayList<WallpaperBean>();

    private View loadErrLayout;
    
    private View loadingView;
    
    private AwpHomeActivity mActivity;
    
    private ListView mListView;
    private HeaderListViewAdapter myListAdapter;
    private int mImageThumbSize;
    private int mSpacingSize;
    private int mPaddingSize;
    
    private View mRootView;
    
    private RequestNewManager mRequestManager;
    
    private TextView mLoadMoreTv;
    
    /**
     * mVisible, isViewInitFinish and isDataLoad together gate the first request. The page may
     * become visible before or after its views are inflated, and whichever happens second starts
     * the load.
     */
    private boolean mVisible = false;
    private boolean isViewInitFinish;
    
    private TextView mFooterView;

    /**
     * Only ever set to true, in requestData, so initViews will not repeat the first request once
     * any request has been made.
     */
    private boolean isDataLoad;
    
    /**
     * Storing the rank in the arguments Bundle lets Android restore it when it recreates the
     * fragment.
     */
    public static RankingsPager newInstance(int rank) {
        RankingsPager fragment = new RankingsPager();
        Bundle b = new Bundle();
        b.putInt(ARG_RANK, rank);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AwpHomeActivity, or this cast throws.
        mActivity = (AwpHomeActivity) getActivity();
        Bundle b = getArguments();
        if (b != null) {
            mRank = b.getInt(ARG_RANK);
        }
        // Paired with removeConnectListener in onDestroy, so onConnected can retry an empty first
        // load.
        mActivity.addConnectListener(this);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 12;
        int displayW = DeviceUtil.getDisplayW(mActivity);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        
        mSpacingSize = 4;
        
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // Three thumbnails share the width minus four paddings and four spacings. With a 1080 px
        // display and 8 px padding: (1080 - 32 - 16) / 3 = 344 px.
        mImageThumbSize = (displayW - mPaddingSize *4  - mSpacingSize * 4) / 3;
        
        mRequestManager = new RequestNewManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i(RankingsPager.this, "onCreateView");
        mRootView = inflater.inflate(R.layout.rankings_pager, container,
                false);
        initViews(mRootView);
        return mRootView;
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisible = isVisibleToUser;
        if (null != mActivity && isVisibleToUser) {
            if (mData.isEmpty() && isViewInitFinish) {
                requestData(0, mActivity.splashFinish);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the manager's tasks and nulling mActivity means any callback that still
        // arrives returns early on its mActivity null check.
        clearData();
        mActivity.removeConnectListener(this);
        if (mRequestManager != null){
            mRequestManager.cancelAllTask();
            mRequestManager = null;
        }
        mActivity = null;
        super.onDestroy();
    }

    /**
     * Maps the rank to a URL type and appends the skip offset with the count 20. Skip 0 is the
     * first page. Paging passes the number of non-ad items already held.
     */
    private void requestData(int skip, boolean showDialog) {
        isDataLoad = true;
        switch (mRank) {
        case RankingsFragment.RANKINGS_BY_NEW:
            mUrlType = UrlUtil.TYPE_ORDER_NEW;
            break;
        case RankingsFragment.RANKINGS_BY_MONTH:
            mUrlType = UrlUtil.TYPE_ORDER_TOP_MONTH;
            break;
        case RankingsFragment.RANKINGS_BY_ALL:
            mUrlType = UrlUtil.TYPE_ORDER_TOP_ALL;
            break;
        default:
            break;
        }
        
        String url = UrlUtil.getWallpaperUrl(mUrlType, null, null,
                null, null);
        url = UrlUtil.addUrlSkip(url, skip, 20);
        mRequestManager.requestWallpaper(mActivity, url, skip, showDialog, true, this);
    }

    private void clearData() {
        mData.clear();
    }

    private void initViews(View v) {
        mLoadMoreTv = (TextView) v.findViewById(R.id.loadMoreTv);
        mListView = (ListView) v.findViewById(R.id.listView);
        // The adapter gets the shared mData list and the wallpaper database from the activity.
        // Cells are square, so the column width from getColumnWidth is also used as the item
        // height.
        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        myListAdapter.setNumColumns(getNumColumns());
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);
        // On older Android versions a footer must be added before setAdapter, so loadFooterView
        // runs first.
        loadFooterView();
        mListView.setAdapter(myListAdapter);
        v.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(0, mActivity.splashFinish);
            }
        });
        loadErrLayout = v.findViewById(R.id.load_err_layout);
        loadingView = v.findViewById(R.id.loading_layout);
        
        // With data already present (the view was recreated after a load), the list is shown at
        // once. Otherwise the loading layout stays until a download callback arrives.
        if (mData.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            loadErrLayout.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            loadErrLayout.setVisibility(View.GONE);
        }
        isViewInitFinish = true;
        // This handles the case where the page became visible before its views existed.
        if (!isDataLoad && mVisible) {
            requestData(0, mActivity.splashFinish);
        }
    }
    
    @Override
    public void onWallpaperListStart() {
        // Only an empty list swaps in the loading layout, so fetching later pages leaves the grid
        // visible. The null checks cover a start callback arriving before onCreateView.
        if (mData.isEmpty()) {
            if (loadingView == null || mListView == null || loadErrLayout == null) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            loadErrLayout.setVisibility(View.GONE);
        }
    }
    
    private void loadFooterView() {
        LayoutInflater inflate = LayoutInflater.from(mActivity);
        mFooterView = (TextView)inflate.inflate(R.layout.footer_load_over_tv, null);
        // Footer height is 50 dp converted to pixels, e.g. 150 px at density 3.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(50 * DeviceUtil.getDisplayDensity(mActivity))));
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
    }
    
    private void setFooterViewVisible(boolean visiable) {
        if (mFooterView != null) {
            if (visiable) {
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long id) {
        // The key is the same base URL requestData builds, without the skip. DetailFragment
        // receives it along with the whole list and the clicked position.
        String key = UrlUtil.getWallpaperUrl(mUrlType, null, null, null, null);
        DetailFragment.launch(mActivity, position,
                mData, key, DetailFragment.PARSE_TYPE_LIST, v);
    }

    /**
     * An inner class, so it reads mRank, mActivity, mRequestManager and mData straight from the
     * fragment.
     */
    class HeaderListViewAdapter extends BaseHeaderAdListViewAdapter {

        public HeaderListViewAdapter(Context context, List<WallpaperBean> data, MyWallpaperDbAdapter d) {
            super(context, data, d);
        }
        
        @Override
        public String getAdKey() {
            // Native ad type 1 picks a key by rank: newest has its own key, while month, all and
            // unknown share one. Types 2 and 3 have fixed keys. Type 0 and any other value fall
            // back to the default list id.
            int type = GlobalConfig.getInstance(mActivity).getNativeAdType();
            switch (type) {
                case 1:
                    switch (mRank) {
                        case RankingsFragment.RANKINGS_BY_NEW:
                            return GlobalConfig.getInstance(mActivity).get360LiveNew();
                        case RankingsFragment.RANKINGS_BY_MONTH:
                            return GlobalConfig.getInstance(mActivity).get360LiveMonthAll();
                        case RankingsFragment.RANKINGS_BY_ALL:
                            return GlobalConfig.getInstance(mActivity).get360LiveMonthAll();
                        default:
                            return GlobalConfig.getInstance(mActivity).get360LiveMonthAll();
                    }
                case 2:
                    return GlobalConfig.getInstance(mActivity).getBdNativeList();
                case 3:
                    return GlobalConfig.getInstance(mActivity).getXiaomiNativeList();
                case 0:
                default:
                    return GlobalConfig.getInstance(mActivity).getGdtNativeListId();
            }
        }

        @Override
        public void onAdClick() {
            // The analytics label names the ranking the click came from. An unknown rank sends an
            // empty string.
            String s = "";
            switch (mRank) {
                case RankingsFragment.RANKINGS_BY_NEW:
                    s = "from_rank_new";
                    break;
                case RankingsFragment.RANKINGS_BY_MONTH:
                    s = "from_rank_month";
                    break;
                case RankingsFragment.RANKINGS_BY_ALL:
                    s = "from_rank_all";
                    break;
                default:
                    break;
            }
            MobclickAgent.onEvent(mActivity, "nativead_click", s);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            LogUtil.e(this, "getItemView","position: " + position + "  skip: " + mRequestManager.getSkip());
            if (mRequestManager != null) {
                // Binding the row at the manager's skip minus one starts the next page. The offset
                // counts wallpapers only: with 44 entries of which adCount finds 4, the request
                // uses skip 40. The load-more text stays visible until a download callback hides
                // it.
                if (position == mRequestManager.getSkip() - 1) {
                    int skip = mData.size() - WallpaperBean.adCount(mData);
                    requestData(skip, false);
                    if (mLoadMoreTv != null) {
                        mLoadMoreTv.setVisibility(View.VISIBLE);
                    }
                }
            }
            // At the last row, the footer is shown when fewer than 20 positions lie between it and
            // the skip boundary. For example, skip 60 and position 43 give 60 - 1 - 43 = 16, so
            // the footer appears.
            if (position == mData.size() - 1) {
                if (mRequestManager.getSkip() - 1 - position < 20) {
                    setFooterViewVisible(true);
                }
            }
            return super.getItemView(position, convertView, parent);
        }
    
    }

    /**
     * The grid is always three columns; the method returns 3 whatever the display width.
     */
    private int getNumColumns() {
        int displayW = DeviceUtil.getDisplayW(mActivity);
        int w = mImageThumbSize + mSpacingSize
                + mPaddingSize;
        int num = (int) Math.floor(displayW / w);
        return 3;
    }
    
    /**
     * Besides returning the cell size, this rewrites mPaddingSize, mSpacingSize and
     * mImageThumbSize. The size is the width left after col + 1 paddings and spacings, divided by
     * col. For 3 columns on 1080 px with 8 px padding: (1080 - 32 - 16) / 3 = 344.
     */
    private int getColumnWidth(int col) {
        // Calculate the grid block width. Same as the height for an image is 1:1.
        int displayW = DeviceUtil.getDisplayW(mActivity);
        int columnWidth = (displayW / col)
                - mSpacingSize - mPaddingSize;
        
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 4;
        
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSize = (displayW - (col + 1) * mPaddingSize  - (col + 1) * mSpacingSize) / col;
        return mImageThumbSize;
    }
    
    @Override
    public void onConnected() {
        if (mRequestManager != null) {
            if (mData.isEmpty()) {
                if (mRequestManager.getSkip() == 0) {
                    requestData(0, true);
                }
            }
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onWallpaperListDownloaded(List<WallpaperBean> wallpaperlist,
            boolean success) {
        if (mActivity == null) return;
        if (mLoadMoreTv != null) {
            mLoadMoreTv.setVisibility(View.GONE);
        }
        if (success) {
            if (loadErrLayout != null && mListView != null) {
                loadErrLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            if (wallpaperlist != null && !wallpaperlist.isEmpty()) {
                mData.addAll(wallpaperlist);
                if (myListAdapter != null)
                    myListAdapter.notifyDataSetChanged();
            }
        } else {
            if (mData.isEmpty()) {
                if (loadErrLayout != null && mListView != null && loadingView != null) {
                    loadErrLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }
            }
            if (mRequestManager != null) {
                mRequestManager.recoverSkip();
            }
        }
    }
    
    @Override
    public void onNewListDownloaded(List<WallpaperBean> newlist, boolean success) {
        if (mActivity == null) return;
        if (mLoadMoreTv != null) {
            mLoadMoreTv.setVisibility(View.GONE);
        }
        if (success) {
            if (newlist != null && !newlist.isEmpty()) {
                mData.addAll(newlist);
                if (myListAdapter != null)
                    myListAdapter.notifyDataSetChanged();
            }
        } else {
            if (mRequestManager != null) {
                mRequestManager.recoverSkip();
                if (myListAdapter != null) {
                    if (mData.isEmpty()) {
                        if (NetUtil.isNetworkAvailable(mActivity)) {
                            // A null or finishing activity gets no dialog; the case is logged and
                            // reported through CrashlyticsUtil instead.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                CommonDialog dialog = new CommonDialog(mActivity, getString(R.string.network_anomaly), getString(R.string.network_not_well));
                                dialog.setCancelable(true);
                                dialog.setPositiveButton1(getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        requestData(0, true);
                                    }
                                });
                            } else {
                                LogUtil.i(TAG, "mactivity is null or finishing");
                                CrashlyticsUtil.logException(new Exception("activity is null or finishing"));
                            }
                            
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public boolean eventPage() {
        return false;
    }
}
