/*
 * Shows the editor-selected DIY wallpapers as a grid laid out in a ListView, with a banner header
 * and a "load over" footer. requestData fetches 20 items at a time from Const.URL.DIY_SELECTED,
 * using mCurrentSkip as the offset, and appends them to mData. HeaderListViewAdapter holds that
 * same list, so each append is followed by notifyDataSetChanged. Paging starts from onCreate, from
 * becoming visible or reconnecting with no data, from scrolling to the end, and from the adapter
 * rendering the last row; isRequested lets only one request run at a time. The banner is filled
 * from a local broadcast that carries a BannerBean, and a banner click opens a screen chosen by
 * the bean's type. onCreate must run initParams before onCreateView, because the column math reads
 * the sizes it sets.
 */
package com.telrara.view.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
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
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.AlbumDetailFragment;
import com.telrara.livewallpaper.AppRecommendFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.ClickTopFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DetailFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.GlobalConfig;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.SearchWallpaperFragment;
import com.telrara.livewallpaper.TopMonthFragment;
import com.telrara.livewallpaper.TopicsFragment;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.data.BannerBean;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.task.ResponseJsonByIdTask;
import com.telrara.livewallpaper.user.UserOuterActivity;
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

/**
 * A tab fragment that is told about network changes through AwpHomeActivity.ConnectListener and
 * about grid cell taps through GridItemClickListener; it also handles clicks on the top bar and
 * the left arrow.
 */
public class EditorialRecommendFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener, View.OnClickListener {
    public static final String TAG = "EditorialRecommendFragment";
    /**
     * Action of the local broadcast whose "bean" extra carries the BannerBean shown in the header.
     */
    public static final String LOCAL_ACTION_DIY_BANNER = "editor.recommend.LOCAL_ACTION_DIY_BANNER";
    private AwpHomeActivity mActivity;
    /**
     * The same list object is handed to the adapter and is never replaced, so appending to it is
     * enough to update the grid.
     */
    private List<DiyWallpaperBean> mData = new ArrayList<>();
    private ListView mListView;
    private HeaderListViewAdapter myListAdapter;
    private TextView mFooterView;
    private TextView mLoadMoreTv;
    /**
     * True while a page request is pending; requestData ignores calls while it is set.
     */
    private boolean isRequested = false;
    /**
     * Offset sent as "skip" in the next page request; onSuccess updates it.
     */
    private int mCurrentSkip;
    private Crouton mCrouton;
    private View mCroutonView; //点击到顶部按钮的view;
    private RelativeLayout mTopBar;
    private View mHeaderView;
    private ImageView bannerIv;
    /**
     * Null until a banner broadcast arrives; until then loadBanner does nothing.
     */
    private BannerBean mBean;
    private LocalReceiver mReceiver = new LocalReceiver();


    public static EditorialRecommendFragment newInstance() {
        return new EditorialRecommendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AwpHomeActivity, or this cast throws.
        mActivity = (AwpHomeActivity) getActivity();
        // Registered here and removed in onDestroy, so onConnected can only fire between the two.
        mActivity.addConnectListener(this);
        initParams();
        // The first page is requested before any view exists, which is why onSuccess checks
        // myListAdapter for null.
        requestData(0, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editorial_recommend, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(LOCAL_ACTION_DIY_BANNER);
        // Registered only while resumed; LocalBroadcastManager does not queue, so a banner
        // broadcast sent while paused never reaches this receiver.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, localFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        mActivity.removeConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreate has set mActivity; the null check skips the request
        // in that case.
        if (mActivity != null) {
            if (isVisibleToUser) {
                if (mData.isEmpty()) {
                    requestData(mCurrentSkip, false);
                }
            }
        }
    }

    private void initParams() {
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 4;
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // Three thumbnails per row: screen width minus four paddings and four spacings, divided by
        // 3. Example: width 1080, padding 8 gives (1080 - 32 - 16) / 3 = 344.
        mImageThumbSize = (screenWidth - mPaddingSize * 4 - mSpacingSize * 4) / 3;
    }

    private void initViews(View view) {
        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
        // Starts hidden; the adapter shows it when it renders the last data row, and the request
        // callbacks hide it again.
        setLoadMoreViewVisible(false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mHeaderView = View.inflate(view.getContext(), R.layout.view_banner, null);
        bannerIv = (ImageView) mHeaderView.findViewById(R.id.banner_iv);
        // mBean survives when the view is recreated, so a banner that was already received shows
        // again here.
        loadBanner();
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        mListView.addHeaderView(mHeaderView);
        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        myListAdapter.setNumColumns(getNumColumns());
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);

        loadFooterView();


        mListView.setAdapter(myListAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mListener != null) {
                    mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                //内容滽动到底
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    requestData(mCurrentSkip, false);
                }
            }
        });
        initToTopView();
        mListView.setOnTouchListener(onTouchListener);
    }

    private void loadBanner() {
        if (null != mBean) {
            // Skips the image load when the activity is finishing and logs that case to
            // Crashlytics.
            if (null != mActivity && !mActivity.isFinishing()) {
                try {
                    bannerIv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mBean.getThumb())) {
                        GlideUtil.loadImage(mActivity, mBean.getThumb(), bannerIv);
                    }
                    bannerIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the mBean field at click time, so the click uses the most
                            // recently received bean.
                            clickedBanner(mBean, "");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            } else {
                CrashlyticsUtil.logException(new Exception("load banner activity is finish"));
            }

        }
    }

    private void clickedBanner(BannerBean bean, String bannerEvent) {
        // type must be non-null for the equals checks below; a type matching no branch does
        // nothing.
        String type = bean.getType();
        String value = bean.getValue();
        bean.getName();
        if (type.equals("webview")) {
            String url = value;
            LogUtil.i(this, "onClick", "url = " + url);
            AppRecommendFragment.launch(mActivity, url);
        } else if (type.equals("detail")) {
            String id = value;
            LogUtil.i(this, "onClick", "id = " + id);
            // Fetches the wallpaper by id asynchronously and opens the detail screen at index 0,
            // but only when the fetch succeeded with a non-null list.
            ResponseJsonByIdTask task = new ResponseJsonByIdTask(mActivity, id,
                    new ResponseJsonByIdTask.OnJsonByIdListener() {
                        @Override
                        public void onJsonDownloaded(List<WallpaperBean> responses, boolean isSuccess) {
                            if (isSuccess && responses != null) {
                                DetailFragment.launch(mActivity, 0, responses, null, DetailFragment.PARSE_TYPE_SINGLE);
                            }
                        }
                    });
            task.execute();

        } else if (type.equals("label")) {
            String keyWord = value;
            LogUtil.i(this, "onClick", "keyWord = " + keyWord);
            SearchWallpaperFragment.launch(mActivity, keyWord, false);
        } else if (type.equals("album")) {
            String id = value;
            AlbumDetailFragment.launchById(mActivity, id);
        } else if (type.equals("top")) {
            TopMonthFragment.launch(mActivity);
        } else if (type.equals("topic")) {
            TopicsFragment.launch(mActivity);
        }
    }

    private void initToTopView() {
        mCroutonView = LayoutInflater.from(mActivity).inflate(R.layout.fast_to_top_layout, null);

    }

    private void showCroutonNoMore() {
        // Reuses the single view inflated in initToTopView, so initViews must have run first.
        TextView hintTv = (TextView) mCroutonView.findViewById(R.id.to_top_text);
        hintTv.setText("暂时没有更多了╮（╯＿╰）╭");
        mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
        mCrouton.show();
    }


    /**
     * Returns false and starts the login screen when the application has no user; otherwise
     * returns true.
     */
    public boolean checkLogin() {
        if (FloatApplication.getInstance().getUser_2() == null) {
            ToastS.makeText(mActivity, R.string.login_please_login);
            UserOuterActivity.launchLogin(mActivity);
            return false;
        }
        return true;
    }

    private void loadFooterView() {
        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
        // A fixed height of 50 dp converted to pixels, e.g. 150 px at density 3.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int)(50 * DeviceUtil.getDisplayDensity(mActivity))));
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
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


    private int getNumColumns() {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // The int division already floors. Example: width 1080, thumbnail 344, spacing 4, padding
        // 8 gives 1080 / 356 = 3 columns.
        return (int) Math.floor(
                screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumns) {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);

        // Per-cell width, also used as the item height. Example: 1080 / 3 - 4 - 8 = 348.
        return (screenWidth / numColumns) - mSpacingSize - mPaddingSize;
    }


    private void requestData(final int skip, final boolean isRefresh) {

        // Calls made while a request is pending are dropped, not queued; the end-of-list triggers
        // simply fire again later.
        if (!isRequested) {
            isRequested = true;
            // One page is 20 items ordered by atime. For example, skip 40 asks for items 40
            // through 59.
            String requestUrl = Const.URL.DIY_SELECTED + "skip=" + skip + "&" + "limit=20&order=atime";
            LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
            FloatApplication.getInstance().getHttpClient()
                    .get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<DiyWallpaperBean> response) {
                            LogUtil.e(this, "onSuccess");
                            isRequested = false;
                            setLoadMoreViewVisible(false);
                            // A null or empty page leaves the list and the adapter untouched.
                            if (response != null && !response.isEmpty()) {
                                mData.addAll(response);
                                if (myListAdapter != null) {
                                    myListAdapter.notifyDataSetChanged();
                                }
                            }
                            // The skip advances by one page of 20 after a full page. After a short
                            // or empty page it is set to the number of items already loaded, ad
                            // placeholders left out.
                            mCurrentSkip = mCurrentSkip + 20;
                            // Example: 40 wallpapers were loaded, this page brings 7, and there
                            // are no ad entries. The skip first becomes 60 and is then reset to
                            // 47.
                            if (response == null || response.size() < 20) {
                                mCurrentSkip = mData.size() - DiyWallpaperBean.adCount(mData);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, List<DiyWallpaperBean> errorResponse) {
                            isRequested = false;
                            setLoadMoreViewVisible(false);
                            LogUtil.e(this, "onFailure");
                        }

                        @Override
                        protected List<DiyWallpaperBean> parseResponse(String rawJsonData) throws Throwable {
                            // isRequested is cleared and the load-more view hidden here too, as
                            // soon as the body is parsed, ahead of onSuccess or onFailure.
                            isRequested = false;
                            setLoadMoreViewVisible(false);
                            List<DiyWallpaperBean> response = null;
                            try {
                                // The body must be an object with a "resp" array. On a
                                // JSONException this returns null, and onSuccess then treats the
                                // response as a short page.
                                JSONArray array = new JSONObject(rawJsonData).getJSONArray("resp");
                                response = DiyWallpaperBean.parse(array);
                            } catch (JSONException excp) {
                                LogUtil.e(this, "onFailure", "responseBody=" + rawJsonData);
                                excp.printStackTrace();
                            }
                            return response;
                        }
                    });
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        if (mActivity != null) {
            // Hands the whole shared list and the source URL to the detail screen, so it can page
            // through the same items starting at position.
            DiyLwpDetailFragment.launch(mActivity, position, mData, Const.URL.DIY_SELECTED, v);
            IxdetroAnalysis.event("diy_wallpaper", mData.get(position).getId());
            MobclickAgent.onEvent(mActivity, "diy_wallpaper", "id = " + mData.get(position).getId());
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onClick(View v) {
        // Jumps the list to the top only when CommonUtil.isFastDoubleClick returns true.
        switch (v.getId()) {
            case R.id.topBar:
                if (CommonUtil.isFastDoubleClick()) {
                    mListView.setSelection(0);
                }
                break;
            case R.id.arrow_left:
                mActivity.toggle();
                break;
            default:
                break;

        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onConnected() {
        // A reconnect refetches from offset 0 only when nothing has loaded yet; a populated list
        // is left as is.
        if (mData.isEmpty()) {
            LogUtil.e(this, "onConnected", "-----> requestData");
            requestData(0, false);
        }
    }

    @Override
    public void onDisconnected() {

    }

    class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter {

        public HeaderListViewAdapter(Context context,
                                     List<DiyWallpaperBean> mData,
                                     MyWallpaperDbAdapter myWallpaperDb) {
            super(context, mData, myWallpaperDb);
        }

        @Override
        public String getAdKey() {


            // The ad key getter is picked by the configured native ad type: 1, 2 and 3 each have
            // their own getter, and any other value falls to the last one.
            int native_type = GlobalConfig.getInstance(mActivity).getNativeAdType();
            if (native_type == 1) {
                return GlobalConfig.getInstance(mActivity).get360DiyEditorRecommend();
            } else if (native_type == 2) {
                return GlobalConfig.getInstance(mActivity).getBdNativeList();
            } else if (native_type == 3) {
                return GlobalConfig.getInstance(mActivity).getXiaomiNativeList();
            } else {
                return GlobalConfig.getInstance(mActivity).getGdtNativeListId();
            }
        }

        @Override
        public void onAdClick() {
            MobclickAgent.onEvent(mActivity, "nativead_click", "from_opus_editor_reco");
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {

            // Rendering the last data row shows the load-more text and asks for the next page;
            // isRequested keeps repeated renders from starting extra requests.
            if (position == (mData.size() - 1)) {
                LogUtil.e(this, "----------->111", "show more mData.size() = " + mData.size());
                setLoadMoreViewVisible(true);
                requestData(mCurrentSkip, false);
            }

            // The footer is shown when the count is not a multiple of 20, which means the last
            // page was short. Example: 47 gives 47 % 20 = 7, so the footer shows; 40 gives 0, so
            // it does not.
            if ((position == mData.size() - 1)
                    && mData.size() % 20 > 0) {
                LogUtil.e(this, "----------->222", "show more mData.size() = " + mData.size());
                setFooterViewVisible(true);
            }

            return super.getItemView(position, convertView, parent);
        }

    }

    /**
     * Touch state for the gesture below: whether the tab counts as shown, the y where the current
     * drag started, and whether that start was recorded.
     */
    boolean isTabShow = true;
    float downY = 0;
    boolean isActionDown = false;

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isActionDown = true;
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A MOVE that comes without a recorded DOWN only sets the baseline; direction
                    // is measured from the next MOVE.
                    if (!isActionDown) {
                        isActionDown = true;
                        downY = event.getY();
                        break;
                    }
                    float y = event.getY();
                    //隐藏
                    if ((y - downY) < -20 && isTabShow) {
                        isTabShow = false;
                    }
                    //显示
                    else {
                        if ((y - downY) > 20 && !isTabShow) {
                            isTabShow = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isActionDown = false;
                    break;
            }
            // Returning false leaves the event to the ListView, so scrolling and item clicks still
            // work.
            return false;
        }
    };

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(LOCAL_ACTION_DIY_BANNER, intent.getAction())) {
                // Expects a Serializable BannerBean under "bean" and then redraws the banner with
                // it.
                mBean = (BannerBean) intent.getSerializableExtra("bean");
                loadBanner();
            }
        }
    }
}
