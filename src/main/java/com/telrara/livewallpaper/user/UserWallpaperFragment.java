/*
 * Shows one user's DIY wallpapers in a paged list and, when the list is the viewer's own, lets
 * them delete, pin or unpin entries. Pages of twenty are fetched by request, which parses the raw
 * JSON itself, puts pinned entries at the front of mData and switches between the list and an
 * error layout. The adapter's getItemView drives paging: drawing the last row asks for the next
 * page, with a skip that leaves out pinned rows and the count from DiyWallpaperBean.adCount.
 * isRequesting and forbidRequest stop that from firing twice or right after a delete. Arguments
 * must be set through newInstance or launch before onCreate reads them.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.view.diy.DiyBaseHeaderListViewAdapter2;
import com.telrara.view.diy.DiyLwpDetailFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for connectivity changes from the home activity, for grid taps from the adapter and for
 * clicks on the back arrow; mData is the one list all of these read and change.
 */
public class UserWallpaperFragment extends AwpFragment implements AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener, View.OnClickListener{
    
    private static final String TAG = "UserWallpaperFragment";
    
    private AwpHomeActivity mActivity;
    /**
     * Handed to the adapter at creation and changed in place; each change is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();
    private TextView mLoadMoreTv;
    private TextView mFooterView;
    private ListView mListView;
    private HeaderListViewAdapter myListAdapter;
    /**
     * Shown instead of the list whenever mData ends up empty after a load, a failed first load or
     * a delete.
     */
    private View loadErrLayout;//加载失败界面
    private CommonProgressDialog loadingDialog;//加载loading界面
    private CommonDialog dialog;
    /**
     * True from the moment a page request starts until its success or failure callback runs; a
     * second request in that window returns early.
     */
    private boolean isRequesting = false;
    /**
     * Set after a delete so the redraw it causes does not treat reaching the last row as a request
     * for more data; getItemView clears it again.
     */
    private boolean forbidRequest = false;
    
    private String mUid;
    private boolean isMe = false;
    private boolean isMale = false;
    
    private int mDeleteNum = 0;
    
    /**
     * 
     * @param isMe 是否是自己
     * @param uid 用户id
     * @param isMale 男=true 女=false
     * @return
     */
    public static UserWallpaperFragment newInstance(boolean isMe, String uid, boolean isMale) {
        UserWallpaperFragment fragment = new UserWallpaperFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones initArguments reads back.
        bundle.putBoolean("IsMe", isMe);
        bundle.putString("Uid", uid);
        bundle.putBoolean("isMale", isMale);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Builds the same arguments as newInstance, then adds the fragment over R.id.home_content
     * under the tag "UserWallpaperFragment" and puts it on the back stack.
     */
    public static void launch(AwpHomeActivity activity, boolean isMe, String uid, boolean isMale){
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        UserWallpaperFragment fragment = new UserWallpaperFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsMe", isMe);
        bundle.putString("Uid", uid);
        bundle.putBoolean("isMale", isMale);
        fragment.setArguments(bundle);
        ft.add(R.id.home_content, fragment, "UserWallpaperFragment");
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction go through even if the activity has already
        // saved its state.
        ft.commitAllowingStateLoss();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AwpHomeActivity or this cast throws; the connect listener added here
        // is removed in onDestroy.
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.addConnectListener(this);
        // Arguments and sizes are read here, before onCreateView, because initViews needs mUid,
        // isMe, isMale and the thumbnail sizes.
        initArguments();
        initParams();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.sm.setTouchModeAbove(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_wallpaper, container, false);
        initViews(view);
        return view;
    }
    
    private AwpHomeActivity.OnKeyListener mKeyListener;

    @Override
    public void onResume() {
        super.onResume();
        
        // A new key listener is registered on every resume, and removed on pause.
        mActivity.addKeyListener(mKeyListener = new AwpHomeActivity.OnKeyListener() {
            
            @Override
            public boolean onMenuPressed() {
                return false;
            }
            
            @Override
            public boolean onBackPressed() {
                try{
                    FragmentManager fm = mActivity.getSupportFragmentManager();
                    // Back is handled here only while more than one back-stack entry exists;
                    // otherwise, or if popping throws, the method returns false and does not
                    // consume the key.
                    if(fm.getBackStackEntryCount() > 1){
                        fm.popBackStackImmediate();
                        fm.beginTransaction().commitAllowingStateLoss();
                        return true;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
        
        // Loads the first page only if nothing is loaded yet, so coming back to the fragment keeps
        // the list already shown.
        if(mData.isEmpty()){
            requestData(0);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mActivity.removeKeyListener(mKeyListener);
    }
    
    @Override
    public void onDestroy() {
        mActivity.removeConnectListener(this);
        super.onDestroy();
    }

    private void initArguments() {
        final Bundle bundle = getArguments();
        if(bundle != null){
            // With no arguments bundle, the flags stay false and mUid stays null.
            isMe    = bundle.getBoolean("IsMe");
            mUid    = bundle.getString("Uid");
            isMale  = bundle.getBoolean("isMale");
        }
    }

    private void initParams() {
        mImageThumbSize = getResources().getDimensionPixelSize(com.telrara.livewallpaper.R.dimen.image_thumbnail_size);
        mPaddingSize = getResources().getDimensionPixelSize(com.telrara.livewallpaper.R.dimen.image_thumbnail_padding);
        // Spacing is a fixed 12 pixels, not a dimension resource, and goes into both the column
        // count and the item width.
        mSpacingSize = 12;
    }
    
    private void initViews(View view) {
        ImageView  backIv = (ImageView) view.findViewById(R.id.arrow_left);
        backIv.setOnClickListener(this);
        TextView titleTv = (TextView) view.findViewById(R.id.user_works_title);
        // The title is chosen by whose works these are and, for another user, by the isMale flag.
        if(isMe){
            titleTv.setText("我的作品");
        }else{
            if(isMale){
                titleTv.setText("他的作品");
            }else{
                titleTv.setText("她的作品");
            }
        }
        
        mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
        setLoadMoreViewVisible(false);
        
        mListView = (ListView) view.findViewById(R.id.listView);
        // The adapter gets the same mData list, so later changes to mData show up after
        // notifyDataSetChanged.
        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, this.mActivity.getMyWallpaperDb());
        myListAdapter.setOnGridClickListener(this);
        myListAdapter.setNumColumns(getNumColumns());
        // The item height is set to the column width, so each cell is square.
        myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        myListAdapter.setSpacingSize(mSpacingSize);
        
        // The footer is added before setAdapter because older ListView versions reject
        // addFooterView after an adapter is set.
        loadFooterView();
        
        mListView.setAdapter(myListAdapter);
        
        loadErrLayout = view.findViewById(R.id.load_err_layout);
        
        //再来一波，只有自己显示
        View reload = view.findViewById(R.id.gotodiy);
        UserBean user = FloatApplication.getInstance().getUser_2();
        // The reload button appears only when the logged-in user's id equals mUid; mUid must be
        // non-null here or equals throws.
        if( user != null && mUid.equals(user.id) ){
            reload.setVisibility(View.VISIBLE);
        }else{
            reload.setVisibility(View.GONE);
        }
        reload.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mActivity!=null){
                    PhotoChoseActivity.launch(mActivity);
                }
            }
        });
        
        //DIY按钮
        final View diyBtn = view.findViewById(R.id.home_bottom_diy);
        diyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoChoseActivity.launch(mActivity);
                // Besides opening the photo chooser, logs the "diy_click" analytics event with
                // "from_user" as its label.
                MobclickAgent.onEvent(mActivity, "diy_click", "from_user");
            }
        });
        
    }

    private void loadFooterView() {
        mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
        // Footer height is 50 density-independent pixels, converted with the display density, for
        // example 50 × 3.0 = 150 pixels.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getDisplayDensity(mActivity))));
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
    }
    
    private void setFooterViewVisible(boolean visible){
        if(mFooterView != null){
            if(visible){
                mFooterView.setVisibility(View.VISIBLE);
            }else{
                mFooterView.setVisibility(View.GONE);
            }
        }
    }
    
    private void setLoadMoreViewVisible(boolean visible){
        if(mLoadMoreTv != null){
            if(visible){
                mLoadMoreTv.setVisibility(View.VISIBLE);
            }else{
                mLoadMoreTv.setVisibility(View.GONE);
            }
        }
    }
    
    private int getNumColumns() {
        final int displayW = DeviceUtil.getDisplayW(mActivity);
        // Integer division already drops the fraction; for example, a 1080-pixel display with a
        // 200 thumbnail, 12 spacing and 8 padding gives 1080 / 220 = 4 columns.
        return (int) Math.floor(displayW / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }
    
    private int getColumnWidth(int numColumns) {
        final int displayW = DeviceUtil.getDisplayW(mActivity);
        // numColumns must be at least one; with the numbers above, each item is 1080 / 4 − 12 − 8
        // = 250 pixels.
        return (displayW / numColumns) - mSpacingSize - mPaddingSize;
    }
    
    /**
     * 创建对话框
     * @param context
     */
    private void buiildDialog(Context context){
        if(mActivity != null){
            // Makes and shows a cancelable, indeterminate progress dialog and keeps it in
            // loadingDialog so cancel can dismiss it later; does nothing without an activity.
            loadingDialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
            loadingDialog.showTelraraProgress();
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }
    
    /**
     * 取消对话框
     */
    private void cancel(Context context){
        if(loadingDialog!=null||context!=null)
            loadingDialog.dismiss();
    }
    
    private void requestData(final int skip) {
        request(skip, false);
    }
    
    private void request(final int skip, final boolean isClear) {
        
        // The blocking dialog appears only for a load into an empty list; later pages show the
        // load-more text instead.
        if(mData.size()==0){
            buiildDialog(mActivity);
        }
        
        // Only one page request at a time; the flag is cleared in both onSuccess and onFailure.
        if(!isRequesting){
            isRequesting = true;
        }else{
            return;
        }
        
        int limit = 20;
        // The user id is formatted into the endpoint, then skip and a page size of 20 are appended
        // as query parameters; the footer rule in getItemView relies on that size.
        String requestUrl = String.format(Const.URL.DIY_USER_WALLPAPER, mUid)
                + "skip=" + skip + "&limit=" + limit;
        
        LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
        FloatApplication.getInstance().getHttpClient().get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<DiyWallpaperBean> response) {
                isRequesting = false;
                setLoadMoreViewVisible(false);
                List<DiyWallpaperBean> top = null;
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    JSONArray jsonArray = json.getJSONArray("resp");
                    // parseResponse returns null, so the typed response is rebuilt here from the
                    // "resp" array of the raw body.
                    response = DiyWallpaperBean.parse(jsonArray, false);
                    // If "topdiy" is missing, the JSONException comes after "resp" is parsed, so
                    // the page is still used and top stays null.
                    JSONArray topJsonArray = json.getJSONArray("topdiy");
                    top = DiyWallpaperBean.parse(topJsonArray, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cancel(mActivity);   
                // An empty or unparsed page leaves mData as it was, even when isClear was asked
                // for.
                if(response != null && !response.isEmpty()){
                    loadErrLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if(isClear) {
                        mData.clear();
                    }
                    mData.addAll(response);
                    if(top!=null && !top.isEmpty()){
                        // Each pinned entry goes in at index 0, so their order is reversed: pinned
                        // [A, B] gives mData [B, A, …].
                        for(DiyWallpaperBean t : top){
                            t.isTop = true;
                            mData.add(0, t);
                        }
                    }
                    if(myListAdapter != null){
                        myListAdapter.notifyDataSetChanged();
                    }
                }
                
                // Checked after merging, so a first page with no items shows the error layout
                // instead of an empty list.
                if(mData.size() == 0 && loadErrLayout != null && mListView != null) {
                    //没有数据，显示重新加载界面
                    loadErrLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, List<DiyWallpaperBean> errorResponse) {
                        
                // A failed later page keeps the loaded items visible; the error layout replaces
                // the list only when nothing has been loaded.
                if (mData.isEmpty() && loadErrLayout != null && mListView != null) {
                    // 请求错误了，显示重新加载界面
                    loadErrLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                cancel(mActivity);
                isRequesting = false;
                setLoadMoreViewVisible(false);
                LogUtil.e(this, "onFailure");
            }
            
            @Override
            protected List<DiyWallpaperBean> parseResponse(String responseBody) throws Throwable {
                LogUtil.e(this, "parseResponse", "responseBody = " + responseBody);
                return null;
            }
        });
    }
    
    private void deleteWallpaper(final int position, String id){
        ToastS.makeText(mActivity, "正在删除...");
        String deleteUrl = String.format(Const.URL.DIY_USER_WALLPAPER_DELETE, id);
        FloatApplication.getInstance().getHttpClient().delete(mActivity, deleteUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    // The server reply is read as a code and a message; code 0 means the delete
                    // succeeded, anything else shows the message.
                    HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                    if(httpCodeBean.code == 0){
                        ToastS.makeText(mActivity, "删除成功");
                        // position was taken when the item was tapped, so it assumes mData has not
                        // changed order or size since then.
                        mData.remove(position);
                        if(myListAdapter != null){
                            // Set before the redraw so that drawing the last row, now a different
                            // item, does not start a load-more request.
                            forbidRequest = true;
                            myListAdapter.notifyDataSetChanged();
                        }
                        mDeleteNum++;
                        if(mData.isEmpty() || mData.size() == 0) {
                            //没有数据了，显示重新加载界面
                            loadErrLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }else{
                        ToastS.makeText(mActivity, httpCodeBean.msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Throwable error) {
                Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
    public void onConnected() {
        // After the connection comes back, loads the first page only if the list is still empty.
        if(mData.isEmpty()){
            requestData(0);
        }
    }
    
    @Override
    public void onDisconnected() {
       
    }
    
    
    /**
     * Adds pinned markers and paging on top of the base adapter's item views, reading the
     * fragment's mData directly.
     */
    class HeaderListViewAdapter extends DiyBaseHeaderListViewAdapter2{

        public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
            super(ctx, data, db);
        }
        
        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Positions beyond mData are left as the base view with no pin marker.
            View itemview = super.getItemView(position, convertView, parent);
            if(position < mData.size()){
                DiyWallpaperBean bean = mData.get(position);
                View topIcon = itemview.findViewById(R.id.user_top);
                // Only the first two rows can carry the pin marker, and only when their bean has
                // isTop set.
                if(position < 2 && bean.isTop==true){
                    topIcon.setVisibility(View.VISIBLE);
                    if(position==1){
                        // If the first two rows have the same id, the marker is hidden on the
                        // second so the same wallpaper is not marked twice.
                        if(mData.get(0).getId().equals(mData.get(1).getId())){
                            topIcon.setVisibility(View.GONE);
                        }
                    }
                }else{
                    topIcon.setVisibility(View.GONE);
                }
            }
            // Drawing the last row starts the next page unless forbidRequest is set; any other
            // row, or a skipped last row, clears the flag.
            if (position == mData.size() - 1 && !forbidRequest) {
                int top_count = 0;
                for (int i = 0; i < mData.size(); i++) {
                    DiyWallpaperBean b = mData.get(i);
                    if (i < 2 && b.isTop == true) {
                        top_count++;
                    }
                }
                
                // Pinned rows in the first two positions and the adCount entries are not server
                // items of this page sequence; for example, 22 rows with 0 ads and 2 pinned give a
                // skip of 20.
                int realSkip = mData.size()-DiyWallpaperBean.adCount(mData);
                requestData(realSkip-top_count);
                setLoadMoreViewVisible(true);
            } else {
                forbidRequest = false;
            }
            // A short last page means the end was reached; for example, 27 rows give 27 % 20 = 7
            // and the footer is shown, while 40 rows give 0 and it stays hidden.
            if (position == mData.size() - 1 
                    && mData.size()%20 > 0
                    && mData.size()>4) {
                setFooterViewVisible(true);
            }
            return itemview;
        }

    }
    
    @Override
    public void onGridItemClicked(View v, final int position, long itemId) {
        // For one's own works an action dialog opens; for another user's works the detail screen
        // opens directly.
        final DiyWallpaperBean bean = mData.get(position);
        if(isMe){
            UserBean userBean = FloatApplication.getInstance().getUser_2();
            // The third argument is true only when a user is logged in and their level is at least
            // 7.
            UserWallpaperDialog.launch(mActivity, bean.isTop, userBean==null||userBean.level<7?false:true, new UserWallpaperDialog.OnItemClickListener(){

                @Override
                public void onDeleteWallpaper() {
                    // The delete goes through a confirmation dialog; only its OK button calls
                    // deleteWallpaper.
                    dialog = new CommonDialog(mActivity, getString(R.string.notice), getString(R.string.delete_my_diy));
                    
                    dialog.setCancelable(true);
                    // 设置ok按钮
                    dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Uses the position and id captured at tap time.
                            deleteWallpaper(position, bean.id);
                        }});
                    // 设置cancel按钮
                    dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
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
                    // Opens the detail screen with a list holding just this wallpaper, at index 0
                    // and with an empty URL, so it has nothing further to page through.
                    DiyLwpDetailFragment.launch(mActivity, 0, list, "");
                }

                @Override
                public void onTopWallpaper() {
                    String url = Const.URL.USER_DIY_TOP;
                    RequestParams params = new RequestParams();
                    params.put("sid", bean.getId());
                    // Pinning and unpinning post to the same URL and differ only in the "action"
                    // value, "top" or "remove".
                    params.put("action", "top");
                    FloatApplication.getInstance().getHttpClient().post(mActivity, url, params, new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            super.onSuccess(statusCode, content);
                            try {
                                HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                                if(httpCodeBean.code == 0){
                                    Toast.makeText(mActivity, "置顶成功", Toast.LENGTH_SHORT).show();
                                    // Reloads from skip 0 and clears the list so the new pinned
                                    // order replaces what was shown.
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
                            Toast.makeText(mActivity, "请求失败 请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onRemoveTopWallpaper() {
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
                                    // Unpinning reloads the same way as pinning but shows no
                                    // toast, and does nothing visible on failure.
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
            // For another user, the detail screen gets the whole list, the tapped position and the
            // paging URL without skip or limit.
            String requestUrl = String.format(Const.URL.DIY_USER_WALLPAPER, mUid);
            DiyLwpDetailFragment.launch(mActivity, position, mData, requestUrl, v);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.arrow_left:
            // Pops the top back-stack entry, which is this fragment when it was added by launch.
            mActivity.getSupportFragmentManager().popBackStack();
            break;
        default:
            break;
        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }

}
