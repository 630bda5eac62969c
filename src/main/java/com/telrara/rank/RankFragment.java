/*
 * Shows the current user's remote wallpapers in a three-column grid with a header, and lets the
 * user push one to the hot list. requestData asks the server for pages of 20, using the count
 * already held as the skip offset. The adapter's load-more callback calls it again unless a
 * request is still in flight, which forbidRequest tracks. Results are appended to mData and handed
 * to the adapter, and the empty view replaces the grid while nothing has loaded. Tapping an item
 * asks for confirmation, then sends a PUT for that item and toasts the server's message.
 */
package com.telrara.rank;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.dialog.CommonDialog;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.diy.album.PhotoChoseActivity;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankFragment extends AwpFragment implements OnClickListener,
        OnItemClickListener {

    private static final String TAG = "RankFragment";

    /**
     * Every item loaded so far, in server order; its size is the skip offset for the next page,
     * and adapter positions index into it.
     */
    private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();


    private String mUid;
    private RecyclerView mRecycler;
    private RecyclerViewHeader recyclerHeader;
    private RankActivity mActivity;
    private RemoteAdapter mRemoteAdapter;
    private View emptyView;

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Puts the user id in the fragment arguments so it survives recreation, which rebuilds
     * fragments without constructor parameters.
     */
    public static RankFragment newInstance(String uid) {
        RankFragment fr = new RankFragment();
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (RankActivity) getActivity();
        Bundle args = getArguments();
        if (args != null) {
            mUid = args.getString("Uid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_rank_layout, container, false);
        // The view can be rebuilt while this fragment lives on, and init requests page one again,
        // so old items are dropped to avoid duplicates.
        mData.clear();
        init(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                mActivity.exit();
                break;
        }
    }

    private void init(View root) {
        TextView diytitle = (TextView) root.findViewById(R.id.title);
        diytitle.setText("选择作品");
        root.findViewById(R.id.arrow_left).setOnClickListener(this);
        mRecycler = (RecyclerView) root.findViewById(R.id.listview);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        SpacesItemDecoration decoration = new SpacesItemDecoration(1);
        mRecycler.addItemDecoration(decoration);
        mRecycler.setLayoutManager(layoutManager);
        mRemoteAdapter = new RemoteAdapter(mActivity, mData,
                new RemoteAdapter.onLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Skips the scroll-triggered load while a request is pending, so the same skip
                // offset is not fetched twice.
                if (!forbidRequest) {
                    requestData(mData.size());
                }
                
            }
        });
        mRemoteAdapter.setOnItemClickListener(this);
        mRecycler.setAdapter(mRemoteAdapter);
        mRecycler.setHasFixedSize(true);

        recyclerHeader = RecyclerViewHeader.fromXml(getActivity(), R.layout.rank_list_header);
        recyclerHeader.attachTo(mRecycler);

        emptyView = root.findViewById(R.id.emptyview);
        root.findViewById(R.id.gotodiy).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ( mActivity != null ) {
                    PhotoChoseActivity.launch(mActivity);
                }
            }
        });

        // First page, skip 0; this also shows the loading dialog because mData is empty here.
        requestData(0);

    }

    @Override
    public void onItemClick(final int position) {
        if (mActivity != null) {
            final CommonDialog dialog = new CommonDialog(mActivity, getString(R.string.tip),
                    "确定用此作品上热门吗?");
            dialog.setCancelable(true);
            dialog.setPositiveButton(getString(R.string.ok), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The adapter position indexes mData directly.
                    DiyWallpaperBean bean = mData.get(position);
                    // Fills DIY_TOP with the item's id and sends it as a PUT with no request
                    // parameters.
                    String url = String.format(Const.URL.DIY_TOP,
                            bean.getId());
                    FloatApplication.getInstance().getHttpClient()
                            .put(mActivity, url, null, new AsyncHttpResponseHandler() {
                    
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            // The reply is read as JSON and its msg field is toasted; a null or
                            // unparseable reply shows the generic network error toast instead.
                            if (content != null) {
                                try {
                                    String msg = new JSONObject(content).optString("msg");
                                    ToastS.makeText(mActivity, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastS.makeText(mActivity, "网络错误请稍后再试");
                                }
                            } else {
                                ToastS.makeText(mActivity, "网络错误请稍后再试");
                            }
                        }
                    
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable error, String content) {
                            ToastS.makeText(mActivity, "网络错误请稍后再试");
                        }
                    });
                    
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    private CommonProgressDialog loadingDialog;
    /**
     * Shows an indeterminate progress dialog that the back key can cancel but an outside touch
     * cannot; nothing is built when the activity is gone.
     */
    private void buiildDialog(Context context) {
        if ( mActivity != null ) {
            loadingDialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
            loadingDialog.showTelraraProgress();
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }
    /**
     * Does nothing when no dialog was built or the context is null.
     */
    private void cancel(Context context) {
        if ( loadingDialog != null && context != null ) {
            loadingDialog.dismiss();
        }
    }
    /**
     * True from the start of requestData until its success or failure callback runs; only the
     * load-more callback reads it, so a direct call to requestData still goes through.
     */
    private boolean forbidRequest = false;

    public void requestData(int skip) {
        // Only the first fetch, with nothing yet shown, gets a loading dialog; later pages load
        // silently.
        if ( mData.size() == 0) {
            buiildDialog(mActivity);
        }
        forbidRequest = true;
        // The paging query is appended directly to the formatted base URL; for example, with 40
        // items held the next request ends in skip=40&limit=20.
        String requestUrl = String.format(Const.URL.DIY_USER_WALLPAPER,
                mUid)+"skip=" + skip +"&limit=20";
        LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                            List<DiyWallpaperBean> response) {
                        cancel(mActivity);
                        // A non-empty page is appended and the whole list is handed to the
                        // adapter; the grid, header and empty view switch only when the adapter
                        // exists.
                        if ( response != null && !response.isEmpty() ) {
                            mData.addAll(response);
                            if ( mRemoteAdapter != null ) {
                                mRemoteAdapter.resetData(mData);
                                emptyView.setVisibility(View.GONE);
                                mRecycler.setVisibility(View.VISIBLE);
                                recyclerHeader.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty or null page after earlier pages leaves the grid as it is;
                            // the empty view appears only when no items have loaded at all.
                            if (mData.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                mRecycler.setVisibility(View.GONE);
                                recyclerHeader.setVisibility(View.GONE);
                            }
                        }
                        // Cleared last, so the next load-more is allowed only after this page has
                        // been merged.
                        forbidRequest = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e,
                                String rawData, List<DiyWallpaperBean> errorResponse) {
                        // Failure clears the flag as well, so scrolling can retry the same offset.
                        cancel(mActivity);
                        forbidRequest = false;
                        LogUtil.e(TAG, "onFailure");
                        if (mData.size() == 0) {
                            recyclerHeader.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            mRecycler.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected List<DiyWallpaperBean> parseResponse(String responseBody)
                                throws Throwable {
                        LogUtil.e(TAG, "parseResponse", "responseBody = " + responseBody);
                        // Returns null when the body is not a JSON object holding a resp array;
                        // onSuccess treats null like an empty page.
                        List<DiyWallpaperBean> data = null;
                        try {
                            JSONObject object = new JSONObject(responseBody);
                            JSONArray array = object
                                    .getJSONArray("resp");
                            data = DiyWallpaperBean.parse(array);
                        } catch (JSONException e) {

                        }
                        return data;
                    }

                });
    }
}
