/*
 * Shows the wallpapers found for one search keyword as a paged list. launch() stores the keyword
 * and notification flag as arguments, swaps the fragment into the home content area and logs a
 * browse event. onCreate reads the arguments and sizes the thumbnails, and onCreateView builds the
 * list and asks for the first page while nothing is loaded. The ResponseWallpaperTask.Listener
 * callbacks switch between the loading, list and error views and append each page to mData, which
 * the adapter displays. The adapter asks for the next page when the row at getSkip() - 1 is drawn,
 * and item clicks open a detail view built from the same skip.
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

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseWallpaperTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchWallpaperFragment extends AwpFragment implements HeaderAdListViewBaseAdapter.GridItemClickListener , ResponseWallpaperTask.Listener, View.OnClickListener{

    private static final String TAG = "SearchWallpaperFragment";

    private AwpHomeActivity mActivity;
    private HeaderAdListViewAdapter myListAdapter;

    /**
     * Holds every loaded item, ads included, and keeps them while the view is rebuilt, so
     * returning through the back stack does not fetch again.
     */
    private List<WallpaperBean> mData = new ArrayList<WallpaperBean>();

    /**
     * Keeps the paging skip that the next-page trigger and detail URLs read through getSkip().
     */
    private RequestNewManager mRequestManager;
    private ListView mListView;

    private String mKeyWord;

    private int mImageThumbSize;
    private int mPaddingSize;
    private int mSpacingSize;
    private boolean mByNotification = false;

    private TextView mLoadMoreTv;
    private View loadErrLayout;
    private View loadingView;

    /**
     * Adding to the back stack lets the arrow button or Back return to the previous screen, and
     * commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
     * state.
     */
    public static void launch(FragmentActivity activity, String keyWord, boolean byNotification){
        SearchWallpaperFragment sf = new SearchWallpaperFragment();
        Bundle b = new Bundle();
        b.putString("KeyWord", keyWord);
        b.putBoolean("ByNotification", byNotification);
        sf.setArguments(b);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_content, sf, "SearchWallpaperFragment");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        HashMap<String, String> newEvent = new HashMap<String, String>();
        newEvent.put("label",  keyWord);
        newEvent.put("to", "label");
        MobclickAgent.onEvent(activity, "browse", newEvent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host must be an AwpHomeActivity, and the fragment must be created through launch(),
        // because getArguments() returns null otherwise and the next lines would fail.
        mActivity = (AwpHomeActivity) getActivity();
        Bundle b = getArguments();
        mKeyWord = b.getString("KeyWord");
        mByNotification = b.getBoolean("ByNotification");

        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mSpacingSize = 12;
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        // The spacing resource read above is overwritten twice, so mSpacingSize ends as 4 pixels
        // on every device.
        mSpacingSize = 4;
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // Fits three thumbnails with padding and spacing on both sides: with a 1080-pixel screen
        // and padding of 8, (1080 - 32 - 16) / 3 = 344.
        mImageThumbSize = (screenWidth - mPaddingSize * 4 - mSpacingSize * 4) / 3;
        mRequestManager = new RequestNewManager();

        IxdetroAnalysis.eventPage(getActivity(), this.getURLs(mKeyWord));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_wallpaper, container, false);
        initTitleView(view);
        initGridView(view);

        // Only the first page (skip 0) is requested here; later pages come from the adapter as the
        // user scrolls.
        if(mData.isEmpty()){
            mRequestManager.requestDataBySearch(mActivity, 0, mKeyWord, true, this);
        }
        return view;
    }

    private void initTitleView(View view){
        ImageView slideBtn = (ImageView) view.findViewById(R.id.arrow_left);
        slideBtn.setOnClickListener(this);
        TextView tagTextView = (TextView) view.findViewById(R.id.tagTextView);
        tagTextView.setText(mKeyWord);
    }


    private void initGridView(View view){
        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
        mListView = (ListView) view.findViewById(R.id.listView);
        // The adapter gets mData itself, so rows appended to mData appear once
        // notifyDataSetChanged is called.
        myListAdapter = new HeaderAdListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        myListAdapter.setNumColumns(getNumColumns());
        // Rows get the column width as their height; continuing the example above, 1080 / 3 - 4 -
        // 8 = 348 pixels.
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);
        mListView.setAdapter(myListAdapter);
        view.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRequestManager.requestDataBySearch(mActivity, 0, mKeyWord, true, SearchWallpaperFragment.this);
            }
        });
        loadErrLayout = view.findViewById(R.id.load_err_layout);
        loadingView = view.findViewById(R.id.loading_layout);
        // Runs before the first request is sent, so an empty list starts on the error layout until
        // onWallpaperListStart switches it to loading.
        if(mData.size() == 0){
            loadingView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            loadErrLayout.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            loadErrLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWallpaperListStart() {
        // The views are checked because a callback can arrive when no view has been created.
        if (mData.isEmpty() && loadingView != null && mListView != null && loadErrLayout != null) {
            loadingView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            loadErrLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWallpaperListDownloaded(List<WallpaperBean> list, boolean downloadSuccess) {
        if(mLoadMoreTv != null){
            mLoadMoreTv.setVisibility(View.GONE);
        }
        if(downloadSuccess){
            if(loadErrLayout != null && mListView != null){
                loadErrLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // A successful but empty page leaves mData and the list as they were.
            if(list != null && !list.isEmpty()){
                mData.addAll(list);
                if(myListAdapter != null){
                    myListAdapter.notifyDataSetChanged();
                }
            }
        }else{
            // The error layout replaces the list only when nothing was loaded; after an earlier
            // page succeeded, a failure keeps the list on screen.
            if(mData.isEmpty() && loadErrLayout != null && mListView != null && loadingView != null){
                loadErrLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
            if(mRequestManager != null){
                // Runs on every failure, before any retry, since the next-page trigger and detail
                // URLs read the manager's skip.
                mRequestManager.recoverSkip();
                // The retry dialog is built only when the network is available; with no network
                // the error layout's reload button is the way to retry.
                if(myListAdapter != null && mData.isEmpty() && NetUtil.isNetworkAvailable(mActivity)){
                    if (null != mActivity && !mActivity.isFinishing()) {
                        final CommonDialog dialog = new CommonDialog(mActivity, FloatApplication.getInstance().getString(R.string.network_anomaly), FloatApplication.getInstance().getString(R.string.network_not_well));
                        dialog.setCancelable(true);
                        dialog.setPositiveButton1(FloatApplication.getInstance().getString(R.string.retry), new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                mRequestManager.requestDataBySearch(mActivity, 0, mKeyWord, true, SearchWallpaperFragment.this);
                            }
                        });
                    } else {
                        LogUtil.e(TAG, "activity is finish");
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                try {
                    // Popping the back stack can throw once state has been saved, so the error is
                    // logged to crash reporting instead of ending the app.
                    fm.popBackStackImmediate();
                }catch (Exception e){
                    e.printStackTrace();
                    CrashlyticsUtil.logException(e);
                }
                fm.beginTransaction().commitAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        LogUtil.d(this, "onGridItemClicked", "position = " + position + ", itemId = " + itemId);
        // Builds the same search URL for the detail view so it can keep loading pages of this
        // keyword.
        String url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_SEARCH_LABEL, mKeyWord, null, null, null);
        // The server skip counts only wallpapers, so ad entries are subtracted: a skip of 40 with
        // 2 ads in mData gives 38, and pages hold 20.
        int skip = mRequestManager.getSkip() - WallpaperBean.adCount(mData);
        String requestUrl = UrlUtil.addUrlSkip(url, skip, 20);
        DetailFragment.launch(mActivity, position, mData, requestUrl, DetailFragment.PARSE_TYPE_LIST, v);
    }


    /**
     * Integer division already drops the fraction: 1080 / (344 + 4 + 8) = 3 columns.
     */
    private int getNumColumns() {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        return (int) Math.floor(screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    private int getColumnWidth(int numColumn) {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);
        return (screenWidth / numColumn) - mSpacingSize - mPaddingSize;
    }

    /**
     * An inner class, so it reads the fragment's mData, request manager and footer text directly.
     */
    class HeaderAdListViewAdapter extends BaseHeaderAdListViewAdapter{

        public HeaderAdListViewAdapter(Context ctx, List<WallpaperBean> data, MyWallpaperDbAdapter db) {
            super(ctx, data, db);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Reaching the last loaded item triggers loading the next page
            if(mRequestManager != null && position == mRequestManager.getSkip() - 1){
                // The next page starts after the real wallpapers loaded so far: 22 entries with 2
                // ads give a skip of 20.
                int skip = mData.size() - WallpaperBean.adCount(mData);
                mRequestManager.requestDataBySearch(mActivity, skip, mKeyWord, true, SearchWallpaperFragment.this);
                if(mLoadMoreTv != null){
                    mLoadMoreTv.setVisibility(View.VISIBLE);
                }
            }
            return super.getItemView(position, convertView, parent);
        }
    }

    @Override
    public boolean eventPage() {
        return false;
    }

    @Override
    public String[] getURLs(String... strings) {
        // Expects at least one argument, the keyword, and pairs it with the fragment's tag.
        return new String[]{TAG, strings[0]};
    }

    @Override
    public String getClassName() {
        return TAG;
    }
}
