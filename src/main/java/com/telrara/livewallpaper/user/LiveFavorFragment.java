/*
 * Shows a paged grid of one user's favourite live wallpapers and opens the detail screen for a
 * tapped item. onCreate picks the user: the "otherid" argument when launchOther supplied one,
 * otherwise the signed-in user, otherwise it opens login. It then starts requestUserFavor, which
 * may finish before onCreateView has built the adapter. Each response is appended to
 * mFavorWallpapers, the list the adapter reads, and getItemView asks for the next 20 once it
 * reaches the last position counted by mSkip. Whether arguments exist also decides the endpoint in
 * both requestUserFavor and onGridItemClicked.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.BaseHeaderAdListViewAdapter;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DetailFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.StrUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LiveFavorFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener, View.OnClickListener,
        HeaderAdListViewBaseAdapter.GridItemClickListener, AwpHomeActivity.ConnectListener {
    private final static String TAG = "LiveFavorFragment";

    private AwpHomeActivity mActivity;
    private HeaderListViewAdapter myListAdapter;
    private MyWallpaperDbAdapter myWallpaperDb;
    /**
     * Shared by the request callbacks, which append each page, and the adapter, which holds this
     * same list; this class only ever adds to it.
     */
    private List<WallpaperBean> mFavorWallpapers = new ArrayList<WallpaperBean>();
    /**
     * Id whose favourites are loaded; it stays null when no usable id was found, which also stops
     * getItemView from paging.
     */
    private String mUserId;
    /**
     * Offset of the next page to request. It is advanced by 20 before the request is sent and
     * rolled back by 20 on failure, so it counts items asked for rather than items received.
     */
    private int mSkip = 0;
    /**
     * Created only for the first page and dismissed by either callback.
     */
    private CommonProgressDialog mDialog;

    public static LiveFavorFragment newInstance() {
        return new LiveFavorFragment();
    }

    /**
     * Opens the signed-in user's favourites in place of the home content, with no arguments, so
     * the session-based endpoint is used.
     */
    public static void launch(AwpHomeActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        LiveFavorFragment fragment = new LiveFavorFragment();
        ft.replace(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as launch but stores otherid as an argument; the mere presence of arguments later
     * switches both URLs to the id-based endpoint, even when otherid is empty.
     */
    public static void launchOther(AwpHomeActivity activity, String otherid) {
        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        LiveFavorFragment fragment = new LiveFavorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("otherid", otherid);
        fragment.setArguments(bundle);
        ft.replace(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        // Paired with removeConnectListener in onDestroy.
        mActivity.addConnectListener(this);
        initData();
        Bundle arg = getArguments();
        if (arg != null) {
            String otherid = arg.getString("otherid");
            // With arguments but an empty id, nothing is requested and mUserId stays null.
            if (!TextUtils.isEmpty(otherid)) {
                mUserId = otherid;
                requestUserFavor();
            }
        } else {
            UserBean user = FloatApplication.getInstance().getUser_2();
            if (user != null) {
                mUserId = user.id;
                if (!TextUtils.isEmpty(mUserId)) {
                    requestUserFavor();
                }
            } else {
                // No signed-in user: the login screen is opened and this fragment stays empty.
                UserOuterActivity.launchLogin(mActivity);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(this, "onActivityCreated");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        View view = inflater.inflate(R.layout.user_favor, container, false);
        initViews(view);
        return view;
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

    /**
     * Runs in onCreate, before any view exists, and fills the inherited size fields that initViews
     * later passes to the adapter.
     */
    private void initData() {
        myWallpaperDb = new MyWallpaperDbAdapter(mActivity);
        mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_size);
        mSpacingSize = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_padding);
        // The spacing handed to the adapter is this fixed 12, replacing the dimension read just
        // above.
        mSpacingSize = 12;
    }

    private void initViews(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listView);

        ImageView backIv = (ImageView) view.findViewById(R.id.arrow_left);
        backIv.setOnClickListener(this);

        // The adapter wraps mFavorWallpapers itself, so items already loaded by an early response
        // appear without another notify.
        myListAdapter = new HeaderListViewAdapter(getActivity(),
                mFavorWallpapers, myWallpaperDb);
        myListAdapter.setOnGridClickListener(this);
        myListAdapter.setNumColumns(getNumColumns(mActivity));
        // Item height is set to the column width, giving cells as tall as they are wide.
        myListAdapter.setItemHeight(getColumnWidth(mActivity, getNumColumns(mActivity)));
        myListAdapter.setSpacingSize(mSpacingSize);
        listView.setAdapter(myListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.arrow_left:
            // Pops this fragment at once, then commits an empty transaction that allows state
            // loss.
            FragmentManager fm = mActivity.getSupportFragmentManager();
            fm.popBackStackImmediate();
            fm.beginTransaction().commitAllowingStateLoss();
            break;
        }
    }

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        LogUtil.i(this, "onGridItemClicked", "position=" + position);
        String url = String.format(Const.URL.GET_FAVOR, mUserId);
        // Another user's favourites are asked for by id; the signed-in user's by session.
        if (getArguments() == null) {
            url = Const.URL.V2_GET_FAVOR_LIVE;
        }
        // The detail screen gets the whole loaded list, the tapped position and the base URL
        // without paging parameters.
        DetailFragment.launchFover(mActivity, position, mFavorWallpapers, url, v);
    }

    private void requestUserFavor() {
        // Only the first page shows a blocking, non-cancelable progress dialog; later pages load
        // without one.
        if (mSkip == 0) {
            mDialog = new CommonProgressDialog(mActivity, null,
                    mActivity.getString(R.string.loading_wait));
            mDialog.showTelraraProgress();
            mDialog.setIndeterminate(true);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }

        // Example: for the signed-in user on the second page, the URL is V2_GET_FAVOR_LIVE
        // followed by skip=20&limit=20.
        String url = (getArguments() != null ? String.format(Const.URL.GET_FAVOR, mUserId)
                : Const.URL.V2_GET_FAVOR_LIVE) + "skip=" + mSkip + "&limit=20";
        // Advancing before the response arrives keeps getItemView from asking for the same page
        // again while this one is in flight.
        mSkip += 20;
        LogUtil.e(this, "requestUserFavor", "url=" + url);
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, url, new JsonHttpResponseHandler<List<WallpaperBean>>() {

                    @Override
                    public void onSuccess(int statusCode,
                            Header[] headers, String rawResponse,
                            List<WallpaperBean> response) {
                        LogUtil.i(this, "onSuccess", "statusCode=" + statusCode
                                + ", rawResponse=" + rawResponse);
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // The list is used only when the body's own code is 0; any other code
                        // leaves the data untouched while mSkip stays advanced.
                        int code = StrUtil.getCodeFromJSON(rawResponse);
                        if (code == 0 && response != null) {
                            if (!response.isEmpty()) {
                                mFavorWallpapers.addAll(response);
                                if (myListAdapter != null) {
                                    myListAdapter.notifyDataSetChanged();
                                }
                            } else if (mFavorWallpapers.size() == 0){
                                ToastS.makeText(mActivity, "没有收藏壁纸");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable e, String rawData, List<WallpaperBean> errorResponse) {
                        LogUtil.e(this, "onFailure",
                                "request favor failed, statusCode = " + statusCode
                                + ", e = " + e);
                        // Undoing the advance lets the same offset be requested again when
                        // getItemView next reaches position mSkip - 1.
                        mSkip = mSkip - 20;
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    protected List<WallpaperBean> parseResponse(String responseBody)
                            throws Throwable {
                        LogUtil.e(this, "favor responseBody = " + responseBody);
                        // The favourites are the "favors" array inside the "resp" object; the
                        // parsed list becomes the response argument of onSuccess.
                        return WallpaperBean.parse(new JSONObject(responseBody)
                                .optJSONObject("resp").optJSONArray("favors"), true);
                    }
                });
    }

    /**
     * An inner class, so it can read mUserId and mSkip and call requestUserFavor on the fragment.
     */
    class HeaderListViewAdapter extends BaseHeaderAdListViewAdapter {

        public HeaderListViewAdapter(Context ctx, List<WallpaperBean> data,
                MyWallpaperDbAdapter db) {
            super(ctx, data, db);
        }

        @Override
        protected View getItemView(int position, View convertView,
                ViewGroup parent) {
            // Load the next page once the last loaded item is shown
            if (!TextUtils.isEmpty(mUserId) && position == mSkip - 1) {
                // Example: after the first request mSkip is 20, so drawing position 19 requests
                // skip=20 and moves mSkip to 40. The mUserId check keeps a fragment with no user
                // from paging.
                requestUserFavor();
            }
            return super.getItemView(position, convertView, parent);
        }
    }

    @Override
    public void onConnected() {
        LogUtil.i(this, "onConnected");
    }

    @Override
    public void onDisconnected() {
    }

}
