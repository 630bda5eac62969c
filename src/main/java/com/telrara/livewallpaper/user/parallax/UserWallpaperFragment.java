/*
 * Shows one user's DIY wallpapers as a paged grid inside a list, fetching 20 at a time from the
 * server and putting pinned ("top") items at the front. newInstance or launch set whose works are
 * shown and whether they belong to the viewer; onCreate reads these arguments, onCreateView builds
 * the list, and onResume or onConnected start the first request when nothing is loaded yet. The
 * adapter's getItemView asks for the next page whenever the last row is drawn, with isRequesting
 * keeping only one fetch in flight and forbidRequest skipping one page load after a delete. For
 * the owner, a click opens a dialog to delete, view, pin or unpin, and a pin change reloads from
 * offset zero after clearing the list; other users' items open the detail view. The stored DIY
 * count and the follow listener are updated from load and delete results.
 */
package com.telrara.livewallpaper.user.parallax;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.dialog.CommonDialog;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.diy.album.PhotoChoseActivity;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.GlobalConfig;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.user.UserWallpaperDialog;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.UserUtils;
import com.telrara.view.diy.DiyBaseHeaderAdListViewAdapter2;
import com.telrara.view.diy.DiyLwpDetailFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the home activity's connect listener so an empty list is retried, as the adapter's grid
 * click listener, and as the click handler for the back arrow.
 */
public class UserWallpaperFragment extends ScrollTabHolderFragment implements AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener, View.OnClickListener{
    
    private static final String TAG = "UserWallpaperFragment";
    
    /**
     * Cast from getActivity in onCreate, so this fragment must be hosted by AwpHomeActivity; it
     * registers itself there as a connect listener and unregisters in onDestroy.
     */
    private AwpHomeActivity mActivity;
    /**
     * The adapter is given this same list rather than a copy, so every add, remove or clear here
     * must be followed by notifyDataSetChanged. Pinned entries sit at the front, and entries
     * flagged isNativeAd may also be present.
     */
    private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();
    private ListView mListView;
    private String mUid;
    private TextView mFooterView;
    private HeaderListViewAdapter myListAdapter;
    private CommonProgressDialog loadingDialog;
    private CommonDialog dialog;
    /**
     * Set before the async get and cleared in both onSuccess and onFailure, so repeated last-row
     * draws do not start parallel fetches.
     */
    private boolean isRequesting = false;
    /**
     * Set after a successful delete so that redrawing the shortened list does not start a page
     * load; getItemView clears it when it next draws the last row.
     */
    private boolean forbidRequest = false;
    /**
     * Selects the owner dialog on item clicks, sets the adapter's ad interval to 0, and turns on
     * the stored-count update after each load.
     */
    private boolean isMe = false;
    private boolean isMale = false;
    private View emptyView;
    private TextView mLoadMoreTv;
    private onLoadFollowListener listener;
    private View loadErrLayout;
    private TextView emptyTv;
    private View reload;
    /**
     * Counts successful deletes; it is only ever incremented.
     */
    private int mDeleteNum = 0;

    /**
     * The bundle keys must match those read back in initArguments exactly, including the differing
     * case of "IsMe" and "isMale".
     */
    public static UserWallpaperFragment newInstance(boolean isMe, String uid, boolean isMale){
        UserWallpaperFragment fragment = new UserWallpaperFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsMe", isMe);
        bundle.putString("Uid", uid);
        bundle.putBoolean("isMale", isMale);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Passes the same arguments as newInstance, then replaces the home content container and
     * pushes onto the back stack, so the back arrow's popBackStack returns to the previous screen.
     * commitAllowingStateLoss lets this run even after the activity has saved its state.
     */
    public static void launch(AwpHomeActivity activity, boolean isMe, String uid, boolean isMale) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        UserWallpaperFragment fragment = new UserWallpaperFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsMe", isMe);
        bundle.putString("Uid", uid);
        bundle.putBoolean("isMale", isMale);
        fragment.setArguments(bundle);
        ft.replace(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity.
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.addConnectListener(this);
        initArguments();
        initParams();
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero height while the list is already scrolled past the placeholder leaves the
        // position alone instead of jumping back to the first row.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }
 

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.sm.setTouchModeAbove(2);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_wallpaper, container, false);
        // The layout's own top bar is hidden, although initViews still looks up and wires the
        // title and back arrow.
        view.findViewById(R.id.topBar).setVisibility(View.GONE);
        initViews(view);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is loaded, so coming back from the detail view keeps the pages
        // already fetched; the null check skips the load when no view was built.
        if(mData.isEmpty() && mListView != null){
            requestData(0);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters so the activity no longer calls onConnected on a destroyed fragment.
        mActivity.removeConnectListener(this);
        super.onDestroy();
    }
    
    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments the field defaults stay: both flags false and mUid null.
        if(bundle != null){
            isMe = bundle.getBoolean("IsMe");
            mUid = bundle.getString("Uid");
            isMale = bundle.getBoolean("isMale");
        }
    }
    
    private void initParams(){
        // Thumbnail size and padding come from dimension resources while spacing is fixed at 12;
        // getNumColumns and getColumnWidth read all three, so this must run in onCreate, before
        // onCreateView calls initViews.
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 12;
    }
    
    private void initViews(View view) {
        ImageView backIv = (ImageView)view.findViewById(R.id.arrow_left);
        backIv.setOnClickListener(this);
        TextView titleTv = (TextView)view.findViewById(R.id.user_works_title);
        // The title depends on isMe and, for other users, on isMale: "my works", "his works" or
        // "her works".
        if(isMe){
            titleTv.setText("我的作品");
        }else{
            if(isMale){
                titleTv.setText("他的作品");
            }else{
                titleTv.setText("她的作品");
            }
            
        }
        emptyView = view.findViewById(R.id.empty);
        
        mLoadMoreTv = (TextView)view.findViewById(R.id.loadMoreTv);
        setLoadMoreViewVisible(false);
        
        mListView = (ListView) view.findViewById(R.id.listView);
        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
        if(isMe){
            // The owner's list gets an ad interval of 0, unlike other users' lists.
            myListAdapter.setAdInterval(0);
        }
        myListAdapter.setOnGridClickListener(this);
        // Item height is set to the column width so cells are square. Example: a 1080 px screen
        // with thumbnail 300, spacing 12 and padding 8 gives 1080/320 = 3 columns, and a width of
        // 1080/3 - 12 - 8 = 340.
        myListAdapter.setNumColumns(getNumColumns());
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);
        // The footer and the placeholder header are both added before setAdapter, which older
        // Android versions require.
        loadFooterView();
        
        View placeHolderView = LayoutInflater.from(mActivity).inflate(R.layout.view_header_placeholder, mListView, false);
        // The placeholder header reserves the space under the shared scrolling header and is list
        // position 0, which is why adjustScroll targets position 1.
        mListView.addHeaderView(placeHolderView);
        
        mListView.setAdapter(myListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll is forwarded to the tab holder with a trailing 0, so the shared
                // header follows this list.
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
            }
        });
        
        loadErrLayout = view.findViewById(R.id.load_err_layout);
        reload = view.findViewById(R.id.gotodiy);

        UserBean user = FloatApplication.getInstance().getUser_2();  
        // The go-to-DIY button, which opens the photo chooser, shows only when the signed-in
        // user's id equals mUid, regardless of the isMe argument.
        if(user != null && mUid.equals((user.id))){
            
            LogUtil.e("----------","mUid.equals(FloatApplication.getInstance().getUid())" + mUid.equals(FloatApplication.getInstance().getUid()));
            reload.setVisibility(View.VISIBLE);
        }else{
            reload.setVisibility(View.GONE);
        }
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity != null){
                    PhotoChoseActivity.launch(mActivity);
                }
            }
        });
    }

    private void loadFooterView()
    {
        // Inflated without a parent and then given explicit list layout params: full width, with a
        // height of 50 dp converted by display density, for example 150 px at density 3.
        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
        mFooterView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getDisplayDensity(mActivity))));
        // Starts hidden; getItemView shows it under the last row of a partial page, and nothing in
        // this class hides it again.
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
    }
    
    private void setFooterViewVisible(boolean visible)
    {
        if (mFooterView != null) {
            if (visible) {
                mFooterView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }
    
    private void setLoadMoreViewVisible(boolean visible){
        if (mLoadMoreTv != null) {
            if (visible) {
                mLoadMoreTv.setVisibility(View.VISIBLE);
            } else {
                mLoadMoreTv.setVisibility(View.GONE);
            }
        }
    }
    
    private int getNumColumns() {
        int screenWidth = DeviceUtil.getDisplayW(mActivity);

        // The divisor is an int sum, so the division already truncates and Math.floor only
        // converts the result.
        return (int) Math.floor(screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }
    
    private int getColumnWidth(int numColumns) {
        // Get the screen width
        int screenWidth = DeviceUtil.getDisplayW(mActivity);

        return (screenWidth / numColumns) - mSpacingSize - mPaddingSize;
    }
    
    private void buiildDialog(Context context)
    {
        if (mActivity != null)
        {
            // request calls this whenever mData is empty, before it checks isRequesting, and each
            // call creates and shows a new dialog that replaces the stored reference.
            loadingDialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));

            loadingDialog.showTelraraProgress();
            loadingDialog.setIndeterminate(true);
            // The back key can cancel the dialog, but taps outside it do not.
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }
    
    
    private void cancel(Context context)
    {
        // Returns early only when both the dialog and the context are null; both load callbacks
        // call this.
        if (loadingDialog == null && context == null)
            return;

        loadingDialog.dismiss();
    }

    public void setOnLoadFollowListener(onLoadFollowListener l){
        listener = l;
    }
    
    /**
     * A plain page load that appends to the existing list without clearing it.
     */
    private void requestData(int skip)
    {
        request(skip, false);
    }
    private void request(int skip, final boolean isClear)
    {
        if (mData.size() == 0)
            buiildDialog(mActivity);
        if (isRequesting)
            return;
        isRequesting = true;
        // skip is the server offset in wallpapers, and the limit is fixed at 20 per page, the same
        // 20 that the footer and count logic test against.
        String requestUrl = String.format(Const.URL.DIY_USER_WALLPAPER, mUid) + "skip=" + skip + "&limit=20";

        LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
        FloatApplication.getInstance().getHttpClient().get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<DiyWallpaperBean> response)
            {
                Log.e("rawResponse", "rawResponse = " + rawResponse);
                isRequesting = false;
                setLoadMoreViewVisible(false);
                cancel(mActivity);
                List<DiyWallpaperBean> top = null;
                
                try
                {
                    JSONObject json = new JSONObject(rawResponse);
                    JSONArray jsonArray = json.getJSONArray("resp");
                    // Missing "follow" yields 0; the listener gets it before the wallpaper array
                    // is parsed.
                    int isFollow = json.optInt("follow");    
                    if(listener != null){
                        listener.onLoadFollow(isFollow);
                    }
                    // parseResponse always returns null, so the typed response comes in empty and
                    // is rebuilt here from the raw JSON. If "resp" is missing, getJSONArray throws,
                    // response stays null, and onLoadFollow is not called; a missing "topdiy"
                    // only leaves top null.
                    response = DiyWallpaperBean.parse(jsonArray);
                    JSONArray topJsonArray = json.getJSONArray("topdiy");
                    top = DiyWallpaperBean.parse(topJsonArray);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                // An empty or unparsed page leaves the list untouched, so paging stops adding
                // rows.
                if (response == null || response.isEmpty() ){
                } else {
                    
                    loadErrLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A clearing reload empties the list before adding, so the server's new pinned
                    // order replaces the old list.
                    if(isClear){
                        mData.clear();
                    }
                    mData.addAll(response);
                    // Each pinned item is inserted at index 0, so pinned items end up in reverse
                    // server order ahead of the page: topdiy [A, B] with page [C, D] gives [B, A,
                    // C, D].
                    if(top != null && !top.isEmpty()){
                        for(DiyWallpaperBean t : top){
                            t.isTop = true;
                            mData.add(0, t);
                        }
                    }
                    
                    emptyView.setVisibility(View.GONE);
                    if (myListAdapter != null)
                        myListAdapter.notifyDataSetChanged();
                }

                // When nothing is loaded, the owner sees the error layout with its go-to-DIY
                // button, while other users see the empty view.
                if(mData.size() == 0&& loadErrLayout != null && mListView != null && emptyView != null){
                    UserBean currentUser = FloatApplication.getInstance().getUser_2();
                    if (currentUser != null && mUid.equals(currentUser.id)) {
                        loadErrLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        loadErrLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                
                // update the stored number of diys
                if(isMe){
                    UserBean userBean = FloatApplication.getInstance().getUser_2();
                    int diyCount = 0;
                    // Up to one page (20 rows), the stored count is the number loaded. Beyond
                    // that, the larger of the loaded count and UserUtils.getNDiys is kept. For
                    // example, 35 loaded against 50 stored gives 50. userBean must be non-null
                    // here.
                    if(mData.size() > 20){
                        diyCount = Math.max(mData.size(), UserUtils.getNDiys(mActivity, userBean));
                    }else{
                        diyCount=  mData.size();
                    }
                    UserUtils.setNDiys(mActivity, userBean.id, diyCount);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, List<DiyWallpaperBean> errorResponse)
            {
                Log.e("rawResponse", "rawData = " + rawData);
                // Loaded pages stay visible on failure; the error layout replaces the list only
                // when nothing has been loaded yet.
                if(mData.isEmpty() && loadErrLayout != null && mListView != null&& emptyView != null){
                    loadErrLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                cancel(mActivity);
                isRequesting = false;
                setLoadMoreViewVisible(false);
                LogUtil.e(this, "onFailure");
            }

            @Override
            protected List<DiyWallpaperBean> parseResponse(String responseBody) throws Throwable
            {
                LogUtil.e(this, "parseResponse", "responseBody = " + responseBody);
                return null;
            }

        });
    }

    /**
     * position is the index into mData at click time and is removed by index once the server
     * confirms, so the list must not change between the click and the response.
     */
    private void deleteWallpaper(final int position, String id){
        ToastS.makeText(mActivity, "正在删除...");
        String deleteUrl = String.format(Const.URL.DIY_USER_WALLPAPER_DELETE, id);
        FloatApplication.getInstance().getHttpClient().delete(mActivity, deleteUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                    // Code 0 is treated as success; any other code shows the server's msg and
                    // leaves the list unchanged.
                    if(httpCodeBean.code == 0){
                        ToastS.makeText(mActivity, "删除成功");
                        mData.remove(position);
                        if(listener != null){
                            listener.onDeleteDiy(mData.size());
                        }
                        if (myListAdapter != null){
                            // The flag is set before notifyDataSetChanged so that the redraw of
                            // the new last row skips the page request.
                            forbidRequest = true;
                            myListAdapter.notifyDataSetChanged();
                        }
                        
                        mDeleteNum ++;
                        
                        if(mData.isEmpty()){
                            // An empty list after a delete shows the error layout, matching the
                            // owner's empty state in request.
                            loadErrLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }else{
                        ToastS.makeText(mActivity, httpCodeBean.msg);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // update the stored number of diys
                UserBean userBean = FloatApplication.getInstance().getUser_2();
                // This runs after every onSuccess, whether or not the delete succeeded. Above 20
                // entries it keeps the larger of the loaded count and the stored count minus one:
                // 30 loaded with 50 stored gives 49. At 20 or fewer it stores the loaded count.
                int diyCount = 0;
                if(mData.size() > 20){
                    diyCount = Math.max(mData.size(), UserUtils.getNDiys(mActivity, userBean) - 1);
                }else{
                    diyCount=  mData.size();
                }
                UserUtils.setNDiys(mActivity, userBean.id, diyCount);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

                Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onGridItemClicked(View v, final int position, long itemId){
        // position indexes mData directly, so ads and pinned entries are counted in it.
        final DiyWallpaperBean bean = mData.get(position);
        // A native ad entry passes the click to its ad object instead of opening any wallpaper UI.
        if(bean.isNativeAd && bean.adParseBean != null){
            bean.adParseBean.onClicked(v);
        }else{
            if(isMe){
                UserBean userBean = FloatApplication.getInstance().getUser_2();
                // The dialog gets the item's pin state and a flag that is true only for a
                // signed-in user of level 7 or above; the callbacks below carry out the chosen
                // action.
                UserWallpaperDialog.launch(mActivity, bean.isTop, userBean == null || userBean.level < 7 ? false : true, new UserWallpaperDialog.OnItemClickListener() {

                    @Override
                    public void onDeleteWallpaper() {

                        dialog = new CommonDialog(mActivity, getString(R.string.notice), getString(R.string.delete_my_diy));
                        dialog.setCancelable(true);
                        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is dismissed first, then the delete is sent with the
                                // position and id captured at click time.
                                deleteWallpaper(position,bean.id);
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.cancel),new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onDetailWallpaper() {
                        List<DiyWallpaperBean> list = new ArrayList<DiyWallpaperBean>();
                        list.add(bean);
                        // Opens the detail view on a one-item list at index 0, with an empty URL
                        // string where other users' clicks pass the paging URL.
                        DiyLwpDetailFragment.launch(mActivity, 0, list, "");
                    }

                    @Override
                    public void onTopWallpaper() {

                        // Pinning posts the item's sid with action "top"; code 0 triggers a
                        // clearing reload from offset 0 so the order comes from the server, and
                        // other codes show the server's message.
                        String url = Const.URL.USER_DIY_TOP;
                        RequestParams params = new RequestParams();
                        params.put("sid", bean.getId());
                        params.put("action", "top");
                        FloatApplication.getInstance().getHttpClient().post(mActivity, url, params, new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                try {
                                    HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                                    if(httpCodeBean.code == 0){
                                        request(0, true);
                                    }else{
                                        ToastS.makeText(mActivity, httpCodeBean.msg); 
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(int statusCode, Throwable error) {
                                super.onFailure(statusCode, error);
                            }
                        });
                        
                    }

                    @Override
                    public void onRemoveTopWallpaper() {
                        // Unpinning uses the same endpoint with action "remove"; on code 0 it
                        // reloads in the same way, and other codes produce no message.
                        String url = Const.URL.USER_DIY_TOP;
                        RequestParams params = new RequestParams();
                        params.put("sid", bean.getId());
                        params.put("action", "remove");
                        FloatApplication.getInstance().getHttpClient().post(mActivity, url, params, new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                try {
                                    HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                                    if(httpCodeBean.code == 0){
                                        request(0, true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFailure(int statusCode, Throwable error) {
                                super.onFailure(statusCode, error);
                            }
                        });
                    }
                });
            }else{
                // Other users' clicks pass the whole list, the clicked position, the base URL
                // without skip and limit, and the clicked view to the detail fragment.
                String requestUrl = String.format(Const.URL.DIY_USER_WALLPAPER, mUid);
                DiyLwpDetailFragment.launch(mActivity, position, mData, requestUrl, v);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.arrow_left:
            // Pops the entry that launch pushed onto the back stack.
            mActivity.getSupportFragmentManager().popBackStack();
            break;
        default:
            break;
        }
    }

    @Override
    public void onConnected() {
        // Retries the first load when the connection returns only if nothing is loaded yet.
        if(mData.isEmpty()){
            requestData(0);
        }
    }

    @Override
    public void onDisconnected() {
        
    }
    
    /**
     * Feeds mData to the base ad-aware grid adapter and adds the pin badge and paging triggers on
     * top of its item views.
     */
    class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter2{

        public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
            super(ctx, data, db);
        }

        @Override
        public String getAdKey() {
            int adType = GlobalConfig.getInstance(mActivity).getNativeAdType();
            if(adType == 1){// 1:360
                return GlobalConfig.getInstance(mActivity).get360DiyNew();
            }else if(adType == 2){//2:百度
                return GlobalConfig.getInstance(mActivity).getBdNativeList();
            }else if(adType == 3) {//3:xiaomi
                return GlobalConfig.getInstance(mActivity).getXiaomiNativeList();
            } else{// otherwise: 广点通
                return GlobalConfig.getInstance(mActivity).getGdtNativeListId();
            }
        }

        @Override
        public void onAdClick() {
            // Records each ad click as the analytics event "nativead_click" tagged "from_user".
            MobclickAgent.onEvent(mActivity, "nativead_click", "from_user");
        }
        
        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            // Positions past the end of mData still get a base item view but skip the badge logic.
            View itemview = super.getItemView(position, convertView, parent);
            if(position < mData.size()){
                final DiyWallpaperBean bean = mData.get(position);
                View topIcon = itemview.findViewById(R.id.user_top);
                // Only the first two positions can show the pin badge; the badge at position 1 is
                // hidden when its id repeats the one at position 0.
                if(position < 2 && bean.isTop){
                    topIcon.setVisibility(View.VISIBLE);
                    if(position == 1 && mData.get(0).getId().equals(mData.get(1).getId())){
                        topIcon.setVisibility(View.GONE);
                    }
                }else{
                    topIcon.setVisibility(View.GONE);
                }
                
                
            }
            // Reaching the last row asks for the next page, unless a delete has just set
            // forbidRequest. Drawing the last row then clears the flag, so paging resumes on the next pass.
            if(position == mData.size() - 1 && !forbidRequest){
                // Counts pinned items among the first two entries only, matching the positions
                // where the badge can appear.
                int top_count = 0;
                for(int i = 0; i < mData.size(); i++){
                    DiyWallpaperBean b = mData.get(i);
                    if(i < 2 && b.isTop){
                        top_count ++ ;
                    }
                }
                
                // The server offset leaves out ads and pinned entries, which are not part of the
                // paged results. Example: 42 entries with 2 ads and 2 pinned gives skip 38.
                int realSkip = mData.size() - DiyWallpaperBean.adCount(mData);
                requestData(realSkip - top_count );
                // The load-more text is shown even when request returns early because a fetch is
                // already running.
                setLoadMoreViewVisible(true);
            }else if(position == mData.size() - 1){
                forbidRequest = false;
            }
            
            // Shown when the last row is drawn, the list has more than 4 entries and its size is
            // not a multiple of 20: 45 entries show it, while 40 do not.
            if(position == mData.size()-1 && mData.size() % 20 > 0 && mData.size() > 4) {
                setFooterViewVisible(true);
            }
            return itemview;
            
        };
    }
    
    @Override
    public String getClassName() {
        return TAG; 
    }

    /**
     * onLoadFollow receives the response's follow value, which is 0 when absent; onDeleteDiy
     * receives the number of remaining entries, counting any ads and pinned entries.
     */
    public interface onLoadFollowListener{
        public void onLoadFollow(int isFollow);
        public void onDeleteDiy(int diyCount);
    }
    
}
