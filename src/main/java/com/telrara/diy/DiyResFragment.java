/*
 * Shows a paged grid of online DIY resources of one type and subtype, and lets the user download
 * one or apply one already downloaded. Pages come from a RequestNewManager: the first in onCreate,
 * later ones when the adapter binds the last row counted so far, and a retry in onConnected if
 * nothing has loaded. Results append to mOnlineResList and mIdList in step, so one index names the
 * same item in both lists. The host AwpPreviewActivity owns the download list and the resource
 * database; this fragment listens to it for connection changes while created and for download
 * events while resumed.
 */
package com.telrara.diy;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CircleProgressView;
import com.telrara.livewallpaper.data.diy.DiyResBean;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseDiyResTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers as a connect listener for its whole created life and as a download listener only
 * between onResume and onPause.
 */
public class DiyResFragment extends AwpFragment implements AdapterView.OnItemClickListener,
        ResponseDiyResTask.OnCallBack,
        AwpPreviewActivity.ConnectListener, DownloadListener {
    public static final String TAG = "DiyResFragment";

    private AwpPreviewActivity mActivity;
    private MyGridAdapter mAdapter;
    /**
     * Grows page by page and is never cleared; adapter positions index straight into it.
     */
    private List<DiyResBean> mOnlineResList = new ArrayList<DiyResBean>();
    private RequestNewManager mRequestManager;
    private int mType;
    private String mSubTypeName;
    private DiyResListener mDiyResListener;

    /**
     * Kept parallel to mOnlineResList; the download callbacks find a bean by taking the index of a
     * string in this list and using it in mOnlineResList.
     */
    private List<String> mIdList = new ArrayList<String>();

    /**
     * The listener is set directly on the instance, not put in the arguments Bundle, so only type
     * and subtype are in the Bundle.
     */
    public static DiyResFragment newInstance(int pType, String pSubTypeName, DiyResListener listener) {
        DiyResFragment f = new DiyResFragment();
        f.setDiyResListener(listener);
        Bundle args = new Bundle();
        args.putInt("Type", pType);
        args.putString("SubTypeName", pSubTypeName);
        f.setArguments(args);
        return f;
    }

    public void setDiyResListener(DiyResListener listener) {
        mDiyResListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity is cast to AwpPreviewActivity, so this fragment can only be attached
        // to that activity.
        mActivity = ((AwpPreviewActivity)getActivity());
        super.onCreate(savedInstanceState);
        mActivity.addConnectListener(this);
        // Loads sizes into fields inherited from AwpFragment; initViews then calls getNumColumns
        // and getColumnWidth from the same base class.
        initParams();
        Bundle args = getArguments();
        if(args != null){
            mType = args.getInt("Type");
            mSubTypeName = args.getString("SubTypeName");
        }
        mRequestManager = new RequestNewManager();
        // First page request, with offset 0 and the flag set to true; the later requests in
        // getView and onConnected pass false.
        mRequestManager.requestDiyRes(mActivity, mType, mSubTypeName,
                0, true, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.diy_res_grid, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.addDownloadListener(this);
    }

    @Override
    public void onPause() {
        mActivity.removeDownloadListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mActivity.removeConnectListener(this);
        if(mRequestManager != null){
            // Cancels pending page requests so no callback reaches this fragment after it is
            // destroyed.
            mRequestManager.cancelAllTask();
            mRequestManager = null;
        }
        super.onDestroy();
    }

    private void initParams(){
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.diy_res_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.diy_res_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.diy_res_padding);
    }

    private void initViews(View v) {
        int numColCount = getNumColumns(mActivity);
        int columnWidth = getColumnWidth(mActivity, numColCount);

        mAdapter = new MyGridAdapter(getActivity());
        mAdapter.setItemHeight(columnWidth);

        GridView gridView = (GridView)v.findViewById(R.id.gridView);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(numColCount);
        float space;
        try{
            // Falls back to 30dp if the spacing dimension can't be found; vertical spacing is left
            // to the layout.
            space = getResources().getDimension(R.dimen.diy_res_spacing);
        }catch(Resources.NotFoundException e){
            space = DeviceUtil.dp2px(mActivity, 30.0F);
            e.printStackTrace();
        }
        gridView.setHorizontalSpacing((int)space);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e(this, "onItemClick", "position = " + position);
        DiyResBean bean = mOnlineResList.get(position);
        // Resets the bean's progress before deciding, so a download started below begins its ring
        // at 0.
        bean.setProgress(0);
        String resId = bean.getId();
        int resType = bean.getType();
        bean.getZip();
        //1 判断是否正在下载
        boolean isDownloading = false;
        // A resource whose id is in the activity's download list is in progress, and tapping it
        // again only logs.
        if(mActivity.mDiyDownloadList.contains(resId)){
            isDownloading = true;
        }

        if(isDownloading){
            //is downloading now
            LogUtil.i(this, "onItemClick", "is downloading now");
        }else{
            //2 判断是否已经下载
            boolean isDownloaded = mActivity.getDiyResDb().hasContent(resId);
            if(isDownloaded){
                //is downloaded
                LogUtil.i(this, "onItemClick", "is downloaded");
                String path = null;
                // The stored path is read from the row for this id; if the cursor is null, path
                // stays null and the listener below still receives it.
                Cursor c = mActivity.getDiyResDb().getContent(resId);
                if(c != null){
                    path = c.getString(c.getColumnIndex("path"));
                    c.close();
                    if(path == null){
                        return;
                    }
                }

                //pass path to apply
                if(mDiyResListener != null){
                    // Hands the local path to the owner to apply, then records a "res_apply"
                    // analytics event with the type and id.
                    mDiyResListener.onResClicked(resType, path);
                }
                IxdetroAnalysis.event("res_apply", "" + resType, TAG, resId);
            }else{
                //3 开始下载
                String fileDir = DiyTemplateBean.resTypeToName(resType);
                mActivity.downloadRes(bean, fileDir, false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds mOnlineResList to square grid cells and starts loading the next page when the last
     * loaded row is bound.
     */
    class MyGridAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private int mItemHeight = 0;

        public MyGridAdapter(Context context) {
            this.mContext = context;
            mInflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mOnlineResList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOnlineResList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
            // Pages are requested when the row at index skip minus one is bound, starting at the
            // current list size; with skip 20, binding position 19 requests items from offset 20.
            if (mRequestManager != null && pPosition == mRequestManager.getSkip() - 1) {
                //加载下一页
                mRequestManager.requestDiyRes(mActivity, mType, mSubTypeName,
                        mOnlineResList.size(), false, DiyResFragment.this);
            }
            MyGridAdapter.ViewHolder holder;

            if (pConvertView == null) {
                pConvertView = mInflater.inflate(R.layout.diy_res_grid_item, null);

                holder = new MyGridAdapter.ViewHolder();
                holder.itemLayout = (RelativeLayout)pConvertView.findViewById(R.id.itemLayout);
                // Cell sizes are set only when a view is inflated, so the item height must be
                // known before the grid first lays out; initViews sets it before attaching the
                // adapter.
                holder.itemLayout.setLayoutParams(
                        new GridView.LayoutParams(mItemHeight, mItemHeight));
                holder.thumbImg = (ImageView)pConvertView.findViewById(R.id.thumbImg);
                holder.thumbImg.setLayoutParams(
                        new RelativeLayout.LayoutParams(mItemHeight, mItemHeight));
                holder.downloadImg = (ImageView)pConvertView.findViewById(R.id.downloadImg);
                holder.downloadImg2 = (ImageView)pConvertView.findViewById(R.id.downloadImg2);
                holder.progressLayout = (RelativeLayout)pConvertView.findViewById(R.id.progressLayout);
                holder.progressLayout.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight, mItemHeight));
                holder.circleProgress = (CircleProgressView)pConvertView.findViewById(R.id.circleProgress);

                pConvertView.setTag(holder);
            } else {
                holder = (MyGridAdapter.ViewHolder)pConvertView.getTag();
            }
            setView(holder, pPosition);
            return pConvertView;
        }

        /**
         * Overlay state is read fresh on every bind from the activity's database and download
         * list, so a notifyDataSetChanged is enough to update it.
         */
        private void setView(ViewHolder holder, int position) {
            DiyResBean bean = mOnlineResList.get(position);
            String id = bean.getId();
            String thumb = bean.getThumb();
            int progress = bean.getProgress();
            //1 判断是否已经下载
            boolean isDownloaded = mActivity.getDiyResDb().hasContent(id);
            //2 判断是否正在下载
            boolean isDownloading = false;
            if(mActivity.mDiyDownloadList.contains(id)){
                isDownloading = true;
            }

            if(isDownloaded){
                // Scene resources use the second badge and its own "finished" drawable; every
                // other type uses the first badge.
                if(mType == DiyTemplateBean.ResType.Scene){
                    holder.downloadImg.setVisibility(View.GONE);
                    holder.downloadImg2.setVisibility(View.VISIBLE);
                    holder.downloadImg2.setBackgroundResource(R.drawable.diy_download2_finish);
                }else{
                    holder.downloadImg.setVisibility(View.VISIBLE);
                    holder.downloadImg2.setVisibility(View.GONE);
                    holder.downloadImg.setBackgroundResource(R.drawable.diy_download1_finish);
                }
            }else{
                holder.downloadImg.setVisibility(View.GONE);
                holder.downloadImg2.setVisibility(View.GONE);
            }

            // The progress ring appears only while the id is in the download list and shows the
            // percent last stored on the bean by downloadProgressUpdate.
            if(isDownloading){
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.circleProgress.setProgress(progress);
            }else{
                holder.progressLayout.setVisibility(View.GONE);
            }

            GlideUtil.loadImage(mActivity, thumb, holder.thumbImg,
                    R.drawable.empty_static_photo);
        }

        /**
         * Width and height both come from the column width, giving square cells; an unchanged
         * value skips the refresh.
         */
        public void setItemHeight(int pHeight) {
            if (pHeight == mItemHeight) {
                return;
            }
            mItemHeight = pHeight;
            notifyDataSetChanged();
        }

        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView thumbImg;
            ImageView downloadImg;
            ImageView downloadImg2;
            RelativeLayout progressLayout;
            CircleProgressView circleProgress;
        }
    }

    @Override
    public void onResponseCallBack(HashMap<String, Object> result, boolean canContinue) {
        // A false canContinue means the request failed: the manager's skip is restored, so the
        // same page can be requested again, and a toast is shown.
        if (canContinue) {
            if (result == null || result.isEmpty()) {
                return;
            }
            List<DiyResBean> tempList =
                    (List<DiyResBean>) result.get("DiyResBeanList");
            List<String> tempIdList =
                    (List<String>) result.get("DiyResIdList");
            if (tempList != null) {
                // Beans and ids are appended separately; the index lookups in the download
                // callbacks depend on both lists growing by the same count each page.
                mOnlineResList.addAll(tempList);
            }
            if(tempIdList != null){
                mIdList.addAll(tempIdList);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // 网络异常
            mRequestManager.recoverSkip();
            ToastUtil.showGeneralToastLongTime(mActivity, R.string.network_anomaly);
        }

    }

    @Override
    public void onConnected() {
        // Retries the first page on reconnect only when nothing has loaded and the skip is 0, so a
        // connection after some pages have loaded does not request data again.
        if (mRequestManager != null && mOnlineResList.isEmpty() && mRequestManager.getSkip() == 0) {
            mRequestManager.requestDiyRes(mActivity, mType, mSubTypeName,
                    0, false, DiyResFragment.this);
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void downloadProgressUpdate(String zip, int percent, int type) {
        // A percent for an id not in mIdList, such as one from another fragment's list, is
        // ignored.
        int index = mIdList.indexOf(zip);
        LogUtil.i(this, "onDiyDownloadProgress", "index = " + index + ", progress = " + percent);
        if(index != -1){
            DiyResBean bean = mOnlineResList.get(index);
            bean.setProgress(percent);
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void downloadCompleted(String zip, int type) {
        int index = mIdList.indexOf(zip);
        LogUtil.i(this, "onDiyDownloadFinish", "index = " + index + ", id = " + zip);
        if(index != -1){
            DiyResBean bean = mOnlineResList.get(index);
            // Clears the bean's downloading flag; setView decides "downloaded" from the database,
            // so the refresh shows the finished badge once the row exists.
            bean.setDownloading(false);
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void downloadPaused(String url, int type) {

    }

    @Override
    public void downloadContinued(String url, int type) {

    }

    @Override
    public void downloadStoped(String url, int type) {

    }

    /**
     * Only redraws, so the grid picks up whatever the activity has changed in its download list.
     */
    @Override
    public void downloadError(String url, int type) {
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with the resource type and the stored local path when a downloaded resource is
     * tapped.
     */
    public interface DiyResListener {
        void onResClicked(int type, String path);
    }
}
