/*
 * Shows DIY wallpaper search results for one keyword, fetched page by page over HTTP. `launch`
 * puts the keyword in the arguments, and `onCreate` reads it. `onCreateView` builds the list and
 * asks for the first page. Each successful response is appended to `mData`, the one list that the
 * adapter, the detail screen and the paging code all share. When the adapter binds the last row,
 * the next page is requested. A local broadcast with a new keyword clears the list and restarts
 * the search. `isRequest` and `mRequestSeq` together make sure only the newest request updates the
 * screen.
 */
package com.telrara.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.view.diy.DiyBaseHeaderAdListViewAdapter;
import com.telrara.view.diy.DiyLwpDetailFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements `GridItemClickListener` so that the adapter built in `initGridView` reports taps back
 * to `onGridItemClicked`.
 */
public class SearchDiyFragment extends AwpFragment implements HeaderAdListViewBaseAdapter.GridItemClickListener {
    public static final String	TAG					= "SearchDiyFragment";

    private AwpHomeActivity		mActivity;

    private MyDiyBroadcast		mDiybroadcast;
    private View		mRootView;
    private TextView			mNotFoundTextView;

    private HeaderAdListViewAdapter		myListAdapter;

    /**
     * The same list instance is given to the adapter and to the detail screen, so it is cleared
     * and appended in place, and `notifyDataSetChanged` is called after each change.
     */
    private List<DiyWallpaperBean>	mData				= new ArrayList<DiyWallpaperBean>();

    private String				mKeyWord;

    private View loadErrLayout;
    private View loadingView;

    private TextView mLoadMoreTv;

    private int	mImageThumbSize;

    private int	mSpacingSize;

    /**
     * True from the moment `request` sends a call until the callback for the newest sequence
     * number arrives; while it is true, `request` returns at once.
     */
    private boolean	isRequest			= false;

    /**
     * The search URL without paging. It is kept so the detail screen can build on it, while
     * `requestUrl` adds the skip and a page size of 20.
     */
    private String				url;

    private String				requestUrl;

    private int					mCurrentSkip;

    private ListView             mListView;



    public static SearchDiyFragment newInstance() {
        return new SearchDiyFragment();
    }

    /**
     * Replaces whatever is shown in `home_content` and adds this screen to the back stack. It
     * commits allowing state loss, so the commit still happens if the activity has already saved
     * its state. The keyword travels under the "KeyWord" argument key.
     */
    public static void launch(FragmentActivity act, String keyWord) {
        SearchDiyFragment sdf = new SearchDiyFragment();
        Bundle b = new Bundle();
        b.putString("KeyWord", keyWord);
        sdf.setArguments(b);
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_content, sdf, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an `AwpHomeActivity`; any other host throws
        // `ClassCastException` here.
        mActivity = (AwpHomeActivity) getActivity();

        Bundle b = getArguments();

        if(b != null) {
            mKeyWord = b.getString("KeyWord");
        }

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mSpacingSize = 12;

        mPaddingSize  = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 4;
        // Only the last assignments count: spacing ends at 4, and the thumbnail size is replaced
        // by the width-based value below.
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

        // Three thumbnails per row
        mImageThumbSize = (screenWidth - mPaddingSize * 4 - mSpacingSize * 4) / 3;

        // Created once and reused; `onResume` registers it and `onPause` unregisters it.
        mDiybroadcast = new MyDiyBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.search_diy_layout, container, false);

        initView(mRootView);

        initGridView(mRootView);

        // `mData` is a field, so it keeps its items when the view is rebuilt after returning from
        // the back stack; the first page is only fetched when nothing has been loaded yet.
        if (mKeyWord != null && mData.isEmpty()) {
            request(0);
        }

        return mRootView;
    }

    private void initView(View view) {
        mNotFoundTextView = (TextView) view.findViewById(R.id.notFoundDiyTextView);
        mNotFoundTextView.setVisibility(View.GONE);

        loadErrLayout = view.findViewById(R.id.load_diy_err_layout);
        loadingView = view.findViewById(R.id.loading_diy_layout);
        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
        mListView = (ListView) view.findViewById(R.id.DiylistView);
    }

    private void initGridView(View view) {
        myListAdapter = new HeaderAdListViewAdapter(mActivity, mData, mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        // Continuing the 1080 px example, there are 3 columns and each item is 348 px tall, as
        // worked out in `getNumColumns` and `getColumnWidth`.
        myListAdapter.setNumColumns(getNumColumns());
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));

        myListAdapter.setSpacingSize(mSpacingSize);

        mListView.setAdapter(myListAdapter);

        view.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the first page; the tap is ignored while a request is still
                // pending.
                request(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrara.livewallpaper.ACTION_INDEX");
        // Because registration happens in `onResume`, keyword changes are only received while this
        // screen is resumed.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mDiybroadcast, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDiybroadcast != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mDiybroadcast);
        }
    }

    class MyDiyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals("com.telrara.livewallpaper.ACTION_INDEX", intent.getAction())) {
                int index = intent.getIntExtra("index", -1);
                String keyword = intent.getStringExtra("keyWord");
                // Only index 1 with a different keyword triggers a new search, for example a
                // change from "a" to "b". `isRequest` is reset so the new search is not dropped
                // behind a pending one, and `request` bumps the sequence number so the old reply
                // is ignored.
                if (index == 1 && !TextUtils.equals(keyword, mKeyWord)) {
                    mKeyWord = keyword;
                    mData.clear();
                    if (myListAdapter != null) {
                        myListAdapter.notifyDataSetChanged();
                    }
                    isRequest = false;
                    request(0);
                }
            }
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {

        LogUtil.d(this, "onGridItemClicked", "position = " + position + ", itemId = " + itemId);
        // Passes the tapped position together with the whole shared list and the base search URL.
        DiyLwpDetailFragment.launch(mActivity, position, mData, url, v);

    }

    class HeaderAdListViewAdapter extends DiyBaseHeaderAdListViewAdapter {

        public HeaderAdListViewAdapter(Context ctx, List<DiyWallpaperBean> mData, MyWallpaperDbAdapter dbadapter) {
            super(ctx, mData, dbadapter);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Reaching the last item loads the next page
            if (position != 0 && position == mData.size() - 1) {
                LogUtil.e(this, "----------->111", "show more mData.size() = " + mData.size());
                if (mLoadMoreTv != null) {
                    mLoadMoreTv.setVisibility(View.VISIBLE);
                }
                // Entries counted by `DiyWallpaperBean.adCount` are left out of the skip. For
                // example, 22 entries of which `adCount` counts 2 give a skip of 20.
                int realSkip = mData.size() - DiyWallpaperBean.adCount(mData);
                request(realSkip);
            }
            return super.getItemView(position, convertView, parent);
        }

    }

    private int mRequestSeq;

    private void request(final int skip) {
        // Only one request is awaited at a time; repeated calls, such as the last row being bound again,
        // are dropped until a response arrives.
        if (isRequest) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        isRequest = true;
        // Each call takes a new number, and callbacks carrying an older number return without
        // touching state.
        final int seq = ++mRequestSeq;
        mCurrentSkip = skip;
        String tempKeyWord = mKeyWord;
        try {
            // If encoding throws, including when the keyword is null, the unencoded value is used
            // in the URL.
            tempKeyWord = URLEncoder.encode(tempKeyWord, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_SEARCH_DIY, tempKeyWord, null, null, null);
        requestUrl = UrlUtil.addUrlSkip(url, skip, 20);
        LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                            List<DiyWallpaperBean> response) {
                        // A reply to a superseded request is dropped; it also leaves `isRequest`
                        // alone, since it belongs to the newer request.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        LogUtil.e(this, "onSuccess", "response size: " + (response == null ? 0 : response.size()));
                        isRequest = false;
                        if (mLoadMoreTv != null && loadErrLayout != null) {
                            mLoadMoreTv.setVisibility(View.GONE);
                            loadErrLayout.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                        }
                        // An empty or null page, including a parse failure, appends nothing and
                        // leaves the existing items untouched.
                        if (response != null && !response.isEmpty()) {

                            mCurrentSkip = mCurrentSkip + mCurrentSkip;
                            mData.addAll(response);
                            if (myListAdapter != null) {
                                myListAdapter.notifyDataSetChanged();
                            }
                            if (mNotFoundTextView != null) {
                                mNotFoundTextView.setVisibility(View.GONE);
                            }
                        }

                        // The not-found text appears only when no items at all have been loaded
                        // after a successful reply.
                        if (mData.isEmpty()) {
                            mNotFoundTextView.setVisibility(View.VISIBLE);
                        }

                        if (loadErrLayout != null && mListView != null) {

                            loadErrLayout.setVisibility(View.GONE);

                            loadingView.setVisibility(View.GONE);
                            if (mData.size() > 0) {
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.GONE);
                            }

                        }

                        LogUtil.e(this, "onSuccess ---------" + mData.size());

                        LogUtil.e(this, "297onSuccess ---------" + (response == null ? 0 : response.size()));

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData,
                            List<DiyWallpaperBean> errorResponse) {
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // The error layout replaces the list only when nothing has been loaded. If
                        // earlier pages are shown, they stay visible, and binding the last row
                        // again will retry.
                        if (mData.isEmpty() && loadErrLayout != null && mListView != null && loadingView != null) {
                            loadErrLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                        }
                        LogUtil.e("SearchDiyFragment", "onFailure");
                        // Clearing the flag lets the reload button or the last-row binding send
                        // the next request.
                        isRequest = false;
                    }

                    @Override
                    protected List<DiyWallpaperBean> parseResponse(String responseBody) throws Throwable {
                        LogUtil.e("SearchDiyFragment", "parseResponse", "responseBody = " + responseBody);

                        List<DiyWallpaperBean> list = null;

                        try {
                            JSONObject reader = new JSONObject(responseBody);
                            JSONArray jsonArray = reader.getJSONArray("resp");
                            LogUtil.e("SearchDiyFragment", "parseResponse",
                                    "responseBody size = " + jsonArray.length());
                            list = DiyWallpaperBean.parse(jsonArray);

                        } catch (JSONException e) {
                        }

                        return list;
                    }

                });
    }

    private int getNumColumns() {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // The integer division already rounds down before `floor` runs. With a 1080 px screen, a
        // thumbnail of 344, spacing 4 and padding 8: 1080 / 356 = 3 columns.
        return (int) Math.floor(screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumns) {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        // Each column's share of the screen minus spacing and padding. For 3 columns on a 1080 px
        // screen: 360 - 4 - 8 = 348 px, which is used as the item height.
        return screenWidth / numColumns - mSpacingSize - mPaddingSize;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public boolean eventPage() {
        return false;
    }

    @Override
    public String[] getURLs(String... tags) {
        // Reads `tags[0]`, so callers must pass at least one tag.
        return new String[] {
            TAG, tags[0]
        };
    }

}
