/*
 * Shows one category's wallpapers as a paged grid of thumbnails in a list view, sorted new or hot
 * according to the category code passed to newInstance. requestData builds the category URL with a
 * skip and a page size of 20 and hands it to RequestNewManager. The results come back through
 * onWallpaperListDownloaded or onNewListDownloaded, which append to mData, the list the adapter
 * renders. The first page is requested by whichever of initView, setUserVisibleHint, onConnected
 * or the reload button runs while the page is visible and empty; later pages are requested from
 * getItemView as items are bound. After onDestroy, mActivity is null and both download callbacks
 * return at once.
 */
package com.telrara.livewallpaper;

import android.content.Context;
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

public class CategoryWallpaperViewPager extends AwpFragment
        implements AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener,
        ResponseNewTask.Listener, ResponseWallpaperTask.Listener {
    private static final String TAG = "CategoryWallpaperViewPager";
    private AwpHomeActivity mActivity;
    private HeaderListViewAdapter myListAdapter;
    private int mSpacingSize;
    private int mPaddingSize;
    private int mImageThumbSize;
    private List<WallpaperBean> mData;
    private RequestNewManager mRequestManager;
    private TextView mFooterView;
    /**
     * Stays -1 until onCreate reads "Category" from the arguments; requestData sets a URL type
     * only for the new and hot codes, so any other value leaves mUrlType unchanged.
     */
    private int mCate = -1;
    private String mCateId;
    /**
     * Set by requestData from mCate and read again by onGridItemClicked to rebuild the same
     * category URL.
     */
    private int mUrlType = UrlUtil.TYPE_UNKNOW;
    private ListView mListView;
    private View loadingView;
    private View loadErrLayout;
    /**
     * Mirrors the last setUserVisibleHint value; initView uses it to decide whether to start
     * loading straight away.
     */
    private boolean mVisible = false;
    private TextView mLoadMoreTv;
    private View mRootView;
    /**
     * Set as soon as any request starts, so initView does not request the first page again when
     * the view is recreated.
     */
    private boolean isDataLoad;
    /**
     * Set once initView has found the views; setUserVisibleHint requests data only after this,
     * because the callbacks toggle those views.
     */
    private boolean isViewInitFinish;

    public CategoryWallpaperViewPager() {
        // This single list lives as long as the fragment and is the one handed to the adapter in
        // initView and appended to by the download callbacks, so it survives view recreation.
        mData = new ArrayList<WallpaperBean>();
    }

    /**
     * onCreate reads the arguments back under the same two keys.
     */
    public static CategoryWallpaperViewPager newInstance(int cate, String id) {
        CategoryWallpaperViewPager fragment = new CategoryWallpaperViewPager();
        Bundle args = new Bundle();
        args.putInt("Category", cate);
        args.putString("cate_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(this, "onCreate");

        // The host must be an AwpHomeActivity, or this cast throws.
        mActivity = (AwpHomeActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCate = bundle.getInt("Category");
            mCateId = bundle.getString("cate_id");
        }
        // onDestroy removes this registration before it clears mActivity.
        mActivity.addConnectListener(this);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        // Only the last assignment of each field counts: spacing ends at 4, padding comes from the
        // dimension resource, and the thumbnail size is the value computed below.
        mSpacingSize = 12;
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 4;
        // Example: with a 1080 px screen and 10 px padding, the thumbnail is (1080 - 40 - 16) / 3
        // = 341 px, getNumColumns gives 1080 / (341 + 4 + 10) = 3, and getColumnWidth(3) gives
        // 1080 / 3 - 4 - 10 = 346 px.
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // three thumbnails per row
        mImageThumbSize = (screenWidth - mPaddingSize * 4 - mSpacingSize * 4) / 3;
        mRequestManager = new RequestNewManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.cate_pager, container, false);
        initView(mRootView);

        return mRootView;
    }

    private void initView(View v) {
        mLoadMoreTv = v.findViewById(R.id.loadMoreTv);
        mListView = (ListView) v.findViewById(R.id.listView);

        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        myListAdapter.setNumColumns(getNumColumns());
        // The item height is set to the column width, so grid cells come out square.
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);

        // The footer is added before setAdapter, which older Android list views require.
        loadFooterView();

        mListView.setAdapter(myListAdapter);
        View reload = v.findViewById(R.id.reload);
        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry after an error restarts from the first item without forcing a refresh.
                requestData(0, false);

            }
        });
        loadErrLayout = v.findViewById(R.id.load_err_layout);
        loadingView = v.findViewById(R.id.loading_layout);

        // If the fragment already holds data from before the view was recreated, the grid shows at
        // once instead of the loading view.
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
        // Loads now only if nothing has been requested yet and the page is visible, passing the
        // activity's splashFinish flag as the refresh argument.
        if (!isDataLoad && mVisible) {
            requestData(0, mActivity.splashFinish);
        }
    }

    @Override
    public void onWallpaperListStart() {
        // The loading view is shown only for an empty list, so fetching a later page leaves the
        // grid on screen.
        if (mData.isEmpty()) {
            if (loadingView != null && mListView != null && loadErrLayout != null) {
                loadingView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                loadErrLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWallpaperListDownloaded(final List<WallpaperBean> wl, boolean ok) {
        // A result that arrives after onDestroy is dropped.
        if (mActivity == null)
            return;
        if (mLoadMoreTv != null) {
            mLoadMoreTv.setVisibility(View.GONE);
        }
        if (ok) {
            if (loadErrLayout != null && mListView != null) {
                loadErrLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // A successful but null or empty page leaves the list and the adapter unchanged.
            if (wl != null && !wl.isEmpty()) {
                mData.addAll(wl);
                if (myListAdapter != null) {
                    myListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // A failed later page keeps the grid already shown; only an empty list switches to the
            // error layout.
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

    private void requestData(int skip, boolean refreshData) {
        isDataLoad = true;
        // Category codes other than new and hot keep the previous mUrlType, which starts as
        // TYPE_UNKNOW.
        switch (mCate) {
            case CategoryWallpaperFragment.CATEGORY_NEW:
                mUrlType = UrlUtil.TYPE_BY_CATEGORY_ORDER_NEW;
                break;
            case CategoryWallpaperFragment.CATEGORY_HOT:
                mUrlType = UrlUtil.TYPE_BY_CATEGORY_ORDER_HOT;
                break;
        }
        String requestUrl = UrlUtil.getWallpaperUrl(mUrlType, null, mCateId, null, null);
        // page size 20
        requestUrl = UrlUtil.addUrlSkip(requestUrl, skip, 20);
        LogUtil.e(this, "cate viewpaper requestUrl = " + requestUrl);
        mRequestManager.requestWallpaper(mActivity, requestUrl, skip, refreshData, true, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        mVisible = isVisible;
        if (mActivity != null && mVisible && mData.isEmpty() && isViewInitFinish) {
            requestData(0, mActivity.splashFinish);
        }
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
        // removeConnectListener still needs mActivity, so it runs before mActivity is cleared;
        // pending tasks are cancelled and the manager is nulled, which also stops getItemView's
        // paging check.
        clearData();
        mActivity.removeConnectListener(this);
        if (mRequestManager != null) {
            mRequestManager.cancelAllTask();
            mRequestManager = null;
        }
        mActivity = null;
    }

    private void clearData() {
        mData.clear();
    }

    private int getNumColumns() {
        // Integer division already truncates, so floor leaves the quotient as it is; a wider
        // screen or a smaller thumbnail gives more columns.
        return (int) Math
                .floor(DeviceUtil.getDisplayW(mActivity) / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumns) {
        // Each column gets an equal share of the screen width, less the spacing and padding.
        return DeviceUtil.getDisplayW(mActivity) / numColumns - mSpacingSize - mPaddingSize;
    }

    /**
     * Adds paging to the base list adapter through getItemView, and supplies the ad key and the
     * ad-click event for this page.
     */
    class HeaderListViewAdapter extends BaseHeaderAdListViewAdapter {

        public HeaderListViewAdapter(Context context, List<WallpaperBean> data, MyWallpaperDbAdapter myWallpaperDb) {

            super(context, data, myWallpaperDb);
        }

        @Override
        public void onAdClick() {
            MobclickAgent.onEvent(mActivity, "nativead_click", "from_category");
        }

        @Override
        public String getAdKey() {
            // Native ad platform values 1, 2 and 3 each select their own GlobalConfig key; any
            // other value falls back to the default list id.
            int platform = GlobalConfig.getInstance(mActivity).getNativeAdType();
            if (platform == 1) {
                return GlobalConfig.getInstance(mActivity).get360Category();
            } else if (platform == 2) {
                return GlobalConfig.getInstance(mActivity).getBdNativeList();
            } else if (platform == 3) {
                return GlobalConfig.getInstance(mActivity).getXiaomiNativeList();
            }
            return GlobalConfig.getInstance(mActivity).getGdtNativeListId();
        }

        @Override
        protected View getItemView(final int position, View view, ViewGroup parent) {
            // reaching the last loaded item requests the next page
            if (mRequestManager != null
                    && position == mRequestManager.getSkip() - 1) {
                // The next skip counts only wallpapers: with 22 entries, 2 of them ads, the
                // request starts at 20.
                int skip = mData.size() - WallpaperBean.adCount(mData);
                requestData(skip, false);
                if (mLoadMoreTv != null) {
                    mLoadMoreTv.setVisibility(View.VISIBLE);
                }
            }
            // Example: with the manager's skip at 40 and the last entry at position 35, 40 - 1 -
            // 35 = 4 < 20, so the footer is shown.
            if (position == mData.size() - 1
                    && (mRequestManager.getSkip() - 1 - position) < 20) {
                setFooterViewVisible(true);
            }
            return super.getItemView(position, view, parent);
        }
    };

    private void loadFooterView() {
        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * DeviceUtil.getDisplayDensity(mActivity)));
        mFooterView.setLayoutParams(lp);
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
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

    @Override
    public void onNewListDownloaded(List<WallpaperBean> wl, boolean ok) {
        if (mActivity == null) {
            return;
        }
        if (mLoadMoreTv != null) {
            mLoadMoreTv.setVisibility(View.GONE);
        }
        if (ok) {
            // When ok is true, wl must be non-null, because it is read without a check.
            if (!wl.isEmpty()) {

                mData.addAll(wl);
                if (myListAdapter != null) {
                    myListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (mRequestManager != null) {
                mRequestManager.recoverSkip();
                // The retry dialog is considered only when nothing has loaded and the network is
                // up, so a failure while offline does not raise it.
                if (myListAdapter != null && mData.isEmpty() && NetUtil.isNetworkAvailable(mActivity)) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        LogUtil.i(TAG, "mactivity is null or finishing");
                        CrashlyticsUtil.logException(new Exception("activity is null or finishing"));
                    } else {
                        final CommonDialog dialog = new CommonDialog(mActivity,
                                getString(R.string.network_anomaly),
                                getString(R.string.network_not_well));
                        dialog.setCancelable(true);
                        dialog.setPositiveButton1(getString(R.string.retry), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retry dismisses the dialog and reloads the first page with
                                // refresh set.
                                dialog.dismiss();
                                requestData(0, true);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onConnected() {
        // On reconnect, only the first page is requested, and only if nothing has loaded and the
        // manager's skip is still 0.
        if (mRequestManager != null && mData.isEmpty()
                && mRequestManager.getSkip() == 0) {
            requestData(0, false);
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onGridItemClicked(View view, int position, long id) {

        String jsonUrl = UrlUtil.getWallpaperUrl(mUrlType, null, mCateId, null,
                null);
        jsonUrl = UrlUtil.addUrlSkip(jsonUrl, mRequestManager.getSkip(), 20);

    }

    @Override
    public String getClassName() {
        // The class name reported is the log TAG.
        return TAG;
    }
}
