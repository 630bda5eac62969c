/*
 * Shows the top-of-month wallpapers in a grid-style list that loads more pages as the user
 * scrolls. onCreate starts the first request; results arrive in onWallpaperListDownloaded and are
 * appended to mData, a list the adapter shares. The adapter asks for the next page when it draws
 * the item at the request manager's skip minus one, and a failed request rolls that skip back.
 * onConnected retries the first load when nothing has arrived, and onDestroy cancels tasks and
 * drops references so late callbacks do nothing.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseWallpaperTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class TopMonthFragment extends AwpFragment 
                               implements ResponseWallpaperTask.Listener,
                                          AwpHomeActivity.ConnectListener,
                                          AwpHomeActivity.OnKeyListener,
                                          HeaderAdListViewBaseAdapter.GridItemClickListener,
                                          View.OnClickListener {
    private static final String TAG = "TopMonthFragment";
    /**
     * Shared by reference with the adapter and handed to the detail page, so appends here show in
     * both.
     */
    private List<WallpaperBean> mData = new ArrayList<WallpaperBean>();
    private HeaderListViewAdapter mListAdapter;
    private AwpHomeActivity mActivity;
    private RequestNewManager mRequestManager;
    private int mImageThumbSize, mSpacingSize, mPaddingSize;
    private TextView mLoadMoreTv;

    public static void launch(FragmentActivity activity) {
        TopMonthFragment fragment = new TopMonthFragment();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.addConnectListener(this);

        // Read before initViews, because getNumColumns and getColumnWidth depend on them.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);

        mRequestManager = new RequestNewManager();
        // The request may finish before the view exists, which is why the download callback checks
        // the view fields for null.
        mRequestManager.requestTopMonth(mActivity, 0, true, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_month, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The key listener is only registered while resumed and is removed in onPause.
        mActivity.addKeyListener(this);
    }

    @Override
    public void onPause() {
        mActivity.removeKeyListener(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mData.clear();
        mActivity.removeConnectListener(this);
        // Nulling the manager makes later callbacks and adapter checks skip their request paths.
        if (mRequestManager != null) {
            mRequestManager.cancelAllTask();
            mRequestManager = null;
        }
        mActivity = null;
        super.onDestroy();
    }


    private void initViews(View view) {
        ImageView slideBtn = (ImageView) view.findViewById(R.id.arrow_left);
        slideBtn.setOnClickListener(this);

        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        mListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        mListAdapter.setOnGridClickListener(this);
        mListAdapter.setNumColumns(getNumColumns());
        mListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        mListAdapter.setSpacingSize(mSpacingSize);
        listView.setAdapter(mListAdapter);
    }

    private int getNumColumns() {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // The division is on ints, so the floor does nothing extra; e.g. width 1080 with thumb
        // 300, spacing 10, padding 20 gives 1080 / 330 = 3, and a width below 330 would give 0.
        return (int) Math.floor(screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumns) {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // With the numbers above: 1080 / 3 - 10 - 20 = 330; initViews uses this as the item
        // height, so cells are about square.
        return (screenWidth / numColumns) - mSpacingSize - mPaddingSize;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.arrow_left:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                // Pops this fragment right away, then commits an empty transaction.
                fm.popBackStackImmediate();
                fm.beginTransaction().commitAllowingStateLoss();
                break;
        }
    }


    @Override
    public void onGridItemClicked(View view, final int position, long id) {
        LogUtil.i(this, "onGridItemClicked", "position = " + position + ", itemId = " + id);
        String url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_ORDER_TOP_MONTH, null, null, null, null);
        // The detail page gets the list URL with the current skip and a page size of 20, plus the
        // position and the same list, so it can continue loading.
        url = UrlUtil.addUrlSkip(url, mRequestManager.getSkip(), 20);
        DetailFragment.launch(mActivity, position, mData, url, DetailFragment.PARSE_TYPE_LIST);
    }



    /***** ResponseWallpaperTask.Listener methods *******/

    @Override
    public void onWallpaperListStart() {

    }

    @Override
    public void onWallpaperListDownloaded(List<WallpaperBean> data, boolean success) {
        if (mLoadMoreTv != null) {
            mLoadMoreTv.setVisibility(View.GONE);
        }
        // Every outcome first hides the load-more label, including success with an empty page.
        if (success) { // success
            if (data == null || data.isEmpty()) { // 请求加载更多的时候，最后一页有可能data为空
                return;
            }
            mData.addAll(data);
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
        } else if (mRequestManager != null) { // fail
            // Rolls the skip back so the same page is requested again later.
            mRequestManager.recoverSkip();
            // A retry dialog is built only when nothing has loaded and the network is up; retry
            // restarts from offset 0.
            if (mListAdapter != null && mData.isEmpty() && NetUtil.isNetworkAvailable(mActivity)) {
                final CommonDialog dialog = new CommonDialog(mActivity,
                        getString(R.string.network_anomaly), getString(R.string.network_not_well));
                dialog.setCancelable(true);
                dialog.setPositiveButton1(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        mRequestManager.requestTopMonth(mActivity, 0, true, TopMonthFragment.this); 
                    }
                });
            }
        }
    }

    /********************** Custom Methods **********************/

    /**
     * 接受mActivity的网络状态监听广播
     */
    @Override
    public void onConnected() {
        // Retries only the first page: no data yet and skip still 0.
        if (mRequestManager != null && mListAdapter != null && mData.isEmpty() && mRequestManager.getSkip() == 0) {
            mRequestManager.requestTopMonth(mActivity, 0, true, this);
        }
    }

    @Override
    public void onDisconnected() {

    }

    class HeaderListViewAdapter extends BaseHeaderListViewAdapter {

        public HeaderListViewAdapter(Context ctx, List<WallpaperBean> data, MyWallpaperDbAdapter db) {
            super(ctx, data, db);
        }

        @Override
        protected View getItemView(int pos, View convertView, ViewGroup parent) {
            if (mRequestManager != null && pos == mRequestManager.getSkip() - 1) { // 显示到已加载的最后一项时，请求下一页数据
                // The next page starts at mData.size(), the count already received.
                mRequestManager.requestTopMonth(mActivity, mData.size(), false, TopMonthFragment.this);

                if (mLoadMoreTv != null) {
                    mLoadMoreTv.setVisibility(View.VISIBLE);
                }
            }
            return super.getItemView(pos, convertView, parent);
        }

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

}
