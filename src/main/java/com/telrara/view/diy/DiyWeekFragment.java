/*
 * Shows a paged list of DIY wallpapers under a banner header. The list is fetched from the server
 * 20 items at a time. requestData sends a GET with the current skip offset, parseResponse reads
 * the "resp" array, and onSuccess appends the items to mData, which the adapter shares, then moves
 * mCurrentSkip on by 20. Loading starts in onCreate, when the fragment becomes visible with no
 * data, on reconnect, when the list is scrolled to its end, and when the adapter binds the last
 * row. The isRequested flag lets only one request be in flight at a time. Tapping an item opens
 * the detail screen and logs analytics events.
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
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.ClickTopFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.GlobalConfig;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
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

public class DiyWeekFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener, View.OnClickListener {
    public static final String TAG = "EditorialRecommendFragment";
    private View mHeaderView;
    private TextView mFooterView;
    private ListView mListView;
    private TextView mLoadMoreTv;
    private AwpHomeActivity mActivity;
    private HeaderListViewAdapter myListAdapter;
    /**
     * Offset sent as "skip" for the next page. It grows by 20 after every successful response,
     * including empty ones.
     */
    private int mCurrentSkip;
    /**
     * Shared by reference with the adapter and passed to the detail screen. Items are only ever
     * appended to it.
     */
    private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();
    private ImageView bannerIv;
    private RelativeLayout mTopBar;
    /**
     * Set when a request starts and cleared by parseResponse, onSuccess and onFailure. While it is
     * true, requestData does nothing.
     */
    private boolean isRequested = false;

    public static DiyWeekFragment newInstance() {
        return new DiyWeekFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The hosting activity must be an AwpHomeActivity or this cast throws. initParams reads
         // mActivity, so it has to run after this line.
         mActivity = (AwpHomeActivity) getActivity();
        mActivity.addConnectListener(this);
        initParams();
        // This first request runs before any view exists, which is why the adapter and the
        // load-more view are null-checked in the callbacks.
        requestData(0, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editorial_recommend, container, false);
        initViews(view);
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
        // Checking mActivity covers calls that arrive before onCreate has run.
        if (mActivity != null && isVisibleToUser) {
            if (mData.isEmpty()) {
                requestData(mCurrentSkip, false);
            }
        }
    }

    private void initParams() {
        // 设置图片资源的padding值
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        // 设置相邻图片之间的间距
        mSpacingSize = 4;
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // Fits three thumbnails across the screen: the width minus four paddings and four
        // spacings, divided by three. For example, with a 1080px screen and 8px padding, (1080 -
        // 32 - 16) / 3 = 344.
        mImageThumbSize = (screenWidth - mPaddingSize * 4 - mSpacingSize * 4) / 3;
    }

    private void initViews(View rootView) {
        mLoadMoreTv = (TextView) rootView.findViewById(R.id.loadMoreTv);
        setLoadMoreViewVisible(false);
        mListView = (ListView) rootView.findViewById(R.id.listView);

        // The header and footer are both added before setAdapter, which older ListView versions
        // require.
        mHeaderView = View.inflate(rootView.getContext(), R.layout.view_banner, null);
        bannerIv = (ImageView) mHeaderView.findViewById(R.id.banner_iv);
        mListView.addHeaderView(mHeaderView);
        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        myListAdapter.setNumColumns(getNumColumns());
        // The column width is used as the item height, so cells come out about as tall as they are
        // wide.
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);
        loadFooterView();
        mListView.setAdapter(myListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mListener != null){
                    mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // load the next page once the end of the list is visible
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // totalItemCount includes the header and footer, so this fires once the footer
                    // row is on screen. It also fires on every scroll callback at the end of the
                    // list, and isRequested suppresses those repeats.
                    requestData(mCurrentSkip, false);
                }
            }
        });
        initToTopView();
        mListView.setOnTouchListener(onTouchListener);
    }

    private View mCroutonView;
    private Crouton mCrouton;

    private void initToTopView(){
        // Inflated once here and reused each time showCroutonNoMore shows the tip.
        mCroutonView = LayoutInflater.from(mActivity).inflate(R.layout.fast_to_top_layout, null);
    }

    private void showCroutonNoMore(){
        ((TextView)mCroutonView.findViewById(R.id.to_top_text)).setText("暂时没有更多了╮（╯＿╰）╭");
        mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
        mCrouton.show();
    }


    boolean isTabShow = true;
    float downY = 0;
    boolean isActionDown = false;

    /**
     * Tracks vertical drags to flip isTabShow. The threshold is 20px in either direction, measured
     * from where the gesture started.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isActionDown = true;
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    isActionDown = false;
                    break;
                // If no ACTION_DOWN was seen, the first move only records the starting point.
                case MotionEvent.ACTION_MOVE:
                    if (!isActionDown) {
                        isActionDown = true;
                        downY = event.getY();
                        break;
                    }
                    // A negative value means the finger moved up. For example, starting at y=500
                    // and moving to 470 gives -30, which hides the tab. downY is not reset, so
                    // showing it again needs a move more than 20px below the original start.
                    float absY = event.getY()- downY;
                    if (absY < -20 && isTabShow) {
                        isTabShow = false;
                        break;
                    }else
                        if (absY > 20 && !isTabShow) {
                            isTabShow = true;
                            break;
                        }
                    break;
            }
            // Returning false leaves the event to the ListView so scrolling still works.
            return false;
        }
    };

    /**
     * When no user is signed in, this shows a toast, opens the login screen and returns false.
     */
    public boolean checkLogin() {
        if (FloatApplication.getInstance().getUser_2() == null) {
            ToastS.makeText(mActivity, R.string.login_please_login);
            UserOuterActivity.launchLogin(mActivity);
            return false;
        }
        return true;
    }

    private void loadFooterView(){
        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
        // The height is 50dp converted to pixels; at density 3.0 that is 150px. The footer stays
        // GONE until an incomplete last page is shown.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(50 * DeviceUtil.getDisplayDensity(mActivity))));
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
    }

    private void setFooterViewVisible(boolean isVisible){
        if(mFooterView != null){
            if(isVisible){
                mFooterView.setVisibility(View.VISIBLE);
            }else{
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
        // With the 344px example and 8px padding: 1080 / (344 + 4 + 8) = 1080 / 356, which
        // truncates to 3 columns.
        return (int) Math.floor((screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize)));
    }

    private int getColumnWidth(int numColumns) {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // For 3 columns on 1080px: 1080 / 3 - 4 - 8 = 348.
        return (screenWidth / numColumns) - mSpacingSize - mPaddingSize;
    }

    private void requestData(final int skip, boolean refresh) {
        if (!isRequested){
            isRequested = true;
            // The page size of 20 here must match the +20 step in onSuccess and the % 20 check in
            // the adapter.
            String requestUrl = Const.URL.DIY_WEEK+"skip="+skip+"&limit=20&order=atime";
            LogUtil.e(this, "requestData()", "requestUrl = "+requestUrl);
            FloatApplication.getInstance().getHttpClient().get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, List<DiyWallpaperBean> response) {
                    LogUtil.e(this, "onSuccess");
                    isRequested = false;
                    setLoadMoreViewVisible(false);
                    if (response != null && !response.isEmpty()) {
                        mData.addAll(response);
                        if (myListAdapter != null) {
                            myListAdapter.notifyDataSetChanged();
                        }
                    }
                    // The offset advances even when the list came back empty, so the next request
                    // asks for the following page.
                    mCurrentSkip += 20;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, List<DiyWallpaperBean> errorResponse) {
                    isRequested = false;
                    setLoadMoreViewVisible(false);
                    LogUtil.e(this, "onFailure");
                }

                @Override
                protected List<DiyWallpaperBean> parseResponse(String rawJsonData) throws Throwable {
                        isRequested = false;
                        setLoadMoreViewVisible(false);
                        List<DiyWallpaperBean> list = null;
                        try {
                            JSONObject responseJson;
                            responseJson = new JSONObject(rawJsonData);
                            JSONArray dataArray = responseJson.getJSONArray("resp");
                            list = DiyWallpaperBean.parse(dataArray);
                        } catch (JSONException e) {
                            LogUtil.e(this, "onFailure", "responseBody=" + rawJsonData);
                            e.printStackTrace();
                        }
                        return list;
                    }


            });
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long id) {
        if(mActivity != null){
            // Receives the full list plus the position, so the detail screen can page through the
            // same items. position is used directly as an index into mData.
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
        switch (v.getId()) {
            case R.id.topBar:
                // The list jumps to the top only when the top bar gets a fast double click.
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

    /**
     * Declared as an inner class so it can reach the fragment's mData, requestData and the footer
     * and load-more toggles. It adds the ad key choice and ad-click analytics.
     */
    class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter{

        public HeaderListViewAdapter(Context context, List<DiyWallpaperBean> data, MyWallpaperDbAdapter mDbAdapter) {
            super(context, data, mDbAdapter);
        }

        @Override
        public String getAdKey() {
            // Types 1, 2 and 3 each pick a specific provider's key. Any other value falls back to
            // the last key.
            int type = GlobalConfig.getInstance(mActivity).getNativeAdType();
            String key;
            if (type == 1) {
                key = GlobalConfig.getInstance(mActivity).get360DiyWeek();
            } else if (type == 2) {
                key = GlobalConfig.getInstance(mActivity).getBdNativeList();
            } else if(type == 3){
                key = GlobalConfig.getInstance(mActivity).getXiaomiNativeList();
            } else {
                key = GlobalConfig.getInstance(mActivity).getGdtNativeListId();
            }
            return key;
        }

        @Override
        public void onAdClick() {
            MobclickAgent.onEvent(
                    mActivity, "nativead_click", "from_opus_week");
        }

        @Override
        protected View getItemView(int position, View convertView,
                                   ViewGroup parent) {
            // Binding the last data row shows the load-more text and requests the next page. For
            // example, with 40 items, binding position 39 requests skip=40.
            if (position == (mData.size() -1)) {
                LogUtil.e(this, "----------->111",
                        "show more mData.size() = " + mData.size());
                setLoadMoreViewVisible(true);
                requestData(mCurrentSkip, false);
            }

            // an incomplete last page means there is nothing more to load
            if (position == (mData.size() -1)
                    &&(mData.size() % 20) > 0) {
                LogUtil.e(this, "----------->222",
                        "show more mData.size() = " + mData.size());
                // For example, with 45 rows, 45 % 20 = 5, so the footer shows. With 40 rows it
                // stays hidden, because a full page may still have more after it.
                setFooterViewVisible(true);
            }
            return super.getItemView(position, convertView, parent);
        }

    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onConnected() {
        // After a reconnect, only the first page is retried, and only when nothing has loaded yet.
        if (mData.isEmpty()) {
            LogUtil.e(this, "onConnected", "-----> requestData");
            requestData(0, false);
        }
    }

    @Override
    public void onDisconnected() {
    }

}
