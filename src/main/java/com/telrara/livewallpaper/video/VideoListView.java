/*
 * Shows a paged video list with pull-to-refresh, fetching pages of LIMIT rows through a request
 * manager whose results come back through the listener callbacks. Child views are bound in
 * onFinishInflate, so the layout must be inflated before onSelected or any callback runs. The
 * first page is requested on selection when no data is loaded, from the reload button, or after a
 * pull refresh clears the list. Later pages are requested by the adapter when it renders the row
 * at the manager's skip minus one. Only one of the loading, error and list views shows while the
 * list is empty, and the player is reset on detach and on unselect.
 */
package com.telrara.livewallpaper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.UrlUtil;
import com.telrara.livewallpaper.custom.pullRefresh.PullRefreshLayout;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseVideoListTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoListView extends RelativeLayout implements ResponseVideoListTask.Listener {

    public static final String TAG = "VideoListView";

    //Data
    private List<VideoBean> mData = new ArrayList<VideoBean>();

    //Const
    private static final int LIMIT = 10;
    /**
     * Its skip is read by the adapter to decide when to fetch the next page, and it is rolled back
     * through recoverSkip after a failed download.
     */
    private RequestNewManager mRequestManager = new RequestNewManager();

    //Adapter
    private LoadMoreVideoListAdapter mListAdapter;

    //UI
    RelativeLayout mLoadErrLayout;
    RelativeLayout mLoadingLayout;
    ListView mListView;
    PullRefreshLayout mPullRefresh;
    TextView mLoadMore;
    /**
     * Marks the end of the list: it shows once the last loaded row is rendered and is hidden again
     * on refresh.
     */
    private TextView mFooterView;

    public VideoListView(Context context) {
        super(context);
    }

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.e(this, "onFinishInflate");
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.e(this, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e(this, "onDetachedFromWindow");
        // Stops playback so the player does not outlive the list that hosts it.
        VideoPlayerView.resetPlayer();
    }

    public void onSelected() {
        LogUtil.e(this, "onSelected", "mData.size()=" + mData.size());
        if (mData.isEmpty()) {
            mListView.setVisibility(GONE);
            mLoadingLayout.setVisibility(VISIBLE);

            // Only an empty list triggers a fetch, so switching back to this view with rows
            // already loaded does not reload them.
            requestData(0, false);
        } else {
            mListView.setVisibility(VISIBLE);
            mLoadingLayout.setVisibility(GONE);
        }
    }

    public void onUnselected() {
        LogUtil.e(this, "onUnselected");
        VideoPlayerView.resetPlayer();
    }

    /**
     * 请求数据
     *
     * @param showDialog
     */
    private void requestData(int skip, boolean showDialog) {
        String url = UrlUtil.addUrlSkip("http://video-api.example/v1/video/video?", skip, LIMIT);
        // The manager sends its result to this view's onVideoListStart and onVideoListDownloaded.
        mRequestManager.requestVideoList(getContext(), url, skip, showDialog, this);
    }


    /**
     * 清空数据
     */
    private void clearData() {
        mData.clear();
        setFooterViewVisible(false);
        // Without this notify, the ListView would keep the old row count after the list is
        // emptied.
        mListAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        VideoPlayerView.resetPlayer();
        // The manager is given the same LIMIT used in the request URL.
        mRequestManager.setLimit(LIMIT);
        mLoadErrLayout = ((RelativeLayout) findViewById(R.id.load_err_layout));
        mLoadingLayout = ((RelativeLayout) findViewById(R.id.loading_layout));
        mListView = ((ListView) findViewById(R.id.listView));
        mPullRefresh = ((PullRefreshLayout) findViewById(R.id.pullRefresh));
        mLoadMore = ((TextView) findViewById(R.id.loadMoreTv));
        mListAdapter = new LoadMoreVideoListAdapter(getContext(), mData);
        mListAdapter.setNumColumns(1);

        mPullRefresh.setRefreshStyle(0);
        mPullRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });

        // The footer is added before setAdapter, because ListView on older platform versions
        // rejects footers added after an adapter is set.
        loadFooterView();

        mListView.setAdapter(mListAdapter);
        findViewById(R.id.reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(0, false);
            }
        });
        if (mData.isEmpty()) {
            mListView.setVisibility(GONE);
            mLoadingLayout.setVisibility(VISIBLE);
        } else {
            mListView.setVisibility(VISIBLE);
            mLoadingLayout.setVisibility(GONE);
        }
    }

    private void pullToRefresh() {
        // After a 400 ms delay the spinner is shown, the rows are cleared and page 0 is requested.
        mPullRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullRefresh.setRefreshing(true);
                clearData();
                LogUtil.e(this, "pullToRefresh", "-----> requestData");
                requestData(0, false);
            }
        }, 400);
    }

    @Override
    public void onVideoListStart() {
        // The loading screen is shown only while nothing is loaded, so fetching later pages leaves
        // the visible list in place.
        if (mData.isEmpty()) {
            if (mLoadingLayout != null && mListView != null && mLoadErrLayout != null) {
                mLoadingLayout.setVisibility(VISIBLE);
                mListView.setVisibility(GONE);
                mLoadErrLayout.setVisibility(GONE);
            }
        }
    }

    private void loadFooterView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mFooterView = (TextView) inflater.inflate(R.layout.footer_load_over_tv, null);
        // The height is 50 dp converted to pixels; for example, a density of 2.0 gives 100 px.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getDisplayDensity(getContext()) * 50)));
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
    }

    private void setFooterViewVisible(boolean visible) {
        if (mFooterView != null) {
            if (visible) {
                mFooterView.setVisibility(VISIBLE);
            } else {
                mFooterView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onVideoListDownloaded(List<VideoBean> videos, boolean downloadSuccess) {
        LogUtil.e(this, "onVideoListDownloaded", "downloadSuccess=" + downloadSuccess);
        // The load-more hint and the refresh spinner are cleared on every outcome, whether success
        // or failure.
        if (mLoadMore != null)
            mLoadMore.setVisibility(GONE);
        if (mPullRefresh != null) {
            mPullRefresh.setRefreshing(false);
        }

        if (downloadSuccess) {
            if (mLoadErrLayout != null && mListView != null) {
                mLoadErrLayout.setVisibility(GONE);
                mLoadingLayout.setVisibility(GONE);
                mListView.setVisibility(VISIBLE);
            }
            // A null or empty page leaves the data unchanged, but the list is still made visible
            // above.
            if (videos != null && !videos.isEmpty()) {
                mData.addAll(videos);
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // The error screen appears only when nothing is loaded, so rows already shown stay
            // visible after a failed page.
            if (mData.isEmpty()) {
                if (mLoadErrLayout != null && mListView != null && mLoadingLayout != null) {
                    mLoadErrLayout.setVisibility(VISIBLE);
                    mListView.setVisibility(GONE);
                    mLoadingLayout.setVisibility(GONE);
                }
            }
            if (mRequestManager != null) {
                // Rolling back the skip lets the next trigger retry the same page.
                mRequestManager.recoverSkip();
            }
        }
    }



    class LoadMoreVideoListAdapter extends VideoListAdapter {

        public LoadMoreVideoListAdapter(Context context, List<VideoBean> data) {
            super(context, data);
        }

        @Override
        public void onAdClick() {
            // Reports a native ad click from this screen as an analytics event.
            MobclickAgent.onEvent(VideoListView.this.getContext(), "nativead_click", "from_sl_video");
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            LogUtil.e(this, "getItemView", "position: " + position + "  skip: " + mRequestManager.getSkip());
            // load the next page once the last requested item is about to be shown
            if (mRequestManager != null) {
                // If the skip is 10 after the first page, rendering row 9 requests the next page
                // from offset mData.size(), which is 10.
                if (position == mRequestManager.getSkip() - 1) {
                    requestData(mData.size(), false);
                    if (mLoadMore != null) {
                        mLoadMore.setVisibility(VISIBLE);
                    }
                }
            }
            // The footer shows on the last row when fewer than LIMIT rows lie between it and the
            // skip; for example, with 25 rows and a skip of 30, 30 − 1 − 24 = 5, which is below
            // 10.
            if (position == mData.size() - 1 && (mRequestManager.getSkip() - 1 - position) < LIMIT) {
                setFooterViewVisible(true);
            }
            return super.getItemView(position, convertView, parent);
        }
    }
}
