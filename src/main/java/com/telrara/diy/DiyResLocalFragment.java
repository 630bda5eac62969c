/*
 * Lists the downloaded DIY resources of one type from the activity's resource database in a grid,
 * and deletes a resource when its tile is tapped. onCreate builds mLocalResList once from the
 * database, taking each row's thumbnail from a second database. A tap removes the item from the
 * list, from both databases and from disk, then refreshes the grid. The fragment is pushed onto
 * the back stack by launch and leaves through back(), which handles both the back key and the back
 * image.
 */
package com.telrara.diy;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyLocalResBean;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiyResLocalFragment extends AwpFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AwpPreviewActivity.OnKeyListener {
    private static final String TAG = "DiyResLocalFragment";

    private AwpPreviewActivity mActivity;
    private MyGridAdapter mAdapter;
    private List<DiyLocalResBean> mLocalResList = new ArrayList<DiyLocalResBean>();
    private int mResType;

    /**
     * Replaces whatever is in content_fragment and adds the change to the back stack, so back()
     * can return to the previous screen.
     */
    public static void launch(final FragmentActivity pActivity, int pType) {
        FragmentTransaction ft = pActivity.getSupportFragmentManager().beginTransaction();
        DiyResLocalFragment fragment = new DiyResLocalFragment();
        Bundle args = new Bundle();
        args.putInt("Type", pType);
        fragment.setArguments(args);
        ft.replace(R.id.content_fragment, fragment, DiyResLocalFragment.TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = ((AwpPreviewActivity)getActivity());
        initParams();
        Bundle args = getArguments();
        if(args != null){
            mResType = args.getInt("Type");
        }
        initLocalResData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.diy_res_local, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes key events only while resumed, so the back key reaches onBackPressed only while
        // this fragment is visible.
        mActivity.addKeyListener(this);
    }

    @Override
    public void onPause() {
        mActivity.removeKeyListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initParams(){
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.diy_res_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.diy_res_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.diy_res_padding);
    }

    /**
     * Fills the list once per onCreate; deletions later edit the list directly and do not reload
     * it.
     */
    private void initLocalResData(){
        Cursor cursor = mActivity.getDiyResDb().getContentByType(mResType);
        Cursor c = null;
        try{
            if(cursor != null){
                LogUtil.e(this, "initResData", "cursor size: " + cursor.getCount());
                if(!mLocalResList.isEmpty()){
                    mLocalResList.clear();
                }

                if(cursor.getCount() > 0){
                    // Walks the cursor from the last row to the first, so the grid shows rows in
                    // reverse of the database's order.
                    cursor.moveToLast();
                    do{
                        String id = cursor.getString(cursor.getColumnIndex("cid"));
                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        //查找封面
                        LogUtil.e(this, "initResData", "id = " + id);
                        DiyLocalResBean bean = new DiyLocalResBean();
                        bean.setId(id);
                        bean.setPath(path);
                        // Each thumbnail cursor is closed inside the loop, so at most one is open
                        // at a time; the finally block closes it if an exception comes mid-loop.
                        c = mActivity.getDiyResThumbDb().getContent(id);
                        if(c != null && c.getCount() > 0){
                            String thumb = c.getString(c.getColumnIndex("thumb"));
                            if(thumb != null){
                                bean.setThumb(thumb);
                            }
                        }
                        if(c != null){
                            c.close();
                            c = null;
                        }
                        mLocalResList.add(bean);

                    }while(cursor.moveToPrevious());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(c != null){
                c.close();
                c = null;
            }
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }
    }

    private void initViews(View v) {
        RelativeLayout topBar = (RelativeLayout)v.findViewById(R.id.topBar);
        // The top bar gets this click listener, but onClick matches only backImg, so taps on the
        // bar itself do nothing.
        topBar.setOnClickListener(this);
        ImageView backImg = (ImageView)v.findViewById(R.id.backImg);
        backImg.setOnClickListener(this);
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
            space = getResources().getDimension(R.dimen.diy_res_spacing);
        }catch(Resources.NotFoundException e){
            space = DeviceUtil.dp2px(mActivity, 30.0F);
            e.printStackTrace();
        }
        gridView.setHorizontalSpacing((int)space);
    }

    /**
     * Pops this fragment off the back stack at once, then begins and commits an empty transaction.
     */
    private void back(){
        FragmentManager fm = mActivity.getSupportFragmentManager();
        fm.popBackStackImmediate();
        FragmentTransaction ft = fm.beginTransaction();
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        LogUtil.i(this, "onBackPressed", "onBackPressed");
        back();
        // Reports the back key as handled after popping, while onMenuPressed leaves the menu key
        // to others by returning false.
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.backImg:
                back();
                break;
        }
    }

    /**
     * Any tap on a tile deletes that resource, with no confirmation step.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        LogUtil.i(this, "onItemClick", "delete img on click: position = " + position);
        DiyLocalResBean bean = mLocalResList.get(position);
        String path = bean.getPath();
        LogUtil.i(this, "onItemClick", "delete img on click: path = " + path);
        String resId = bean.getId();
        // The list entry is removed before the refresh so grid positions match the list again;
        // both database rows go by the same id.
        mLocalResList.remove(position);
        mActivity.getDiyResDb().deleteContent(resId);
        mActivity.getDiyResThumbDb().deleteContent(resId);
        mAdapter.notifyDataSetChanged();
        // Deletes the folder that holds the stored file: a path of "a/b.zip" gives
        // DIY_RES/a/b.zip, and DIY_RES/a is removed.
        File resFile = new File(Const.DIR.DIY_RES, bean.getPath());
        FileUtil.deleteFolder(resFile.getParent());

        IxdetroAnalysis.event("res_delete", "" + mResType, TAG, resId);
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Binds mLocalResList to square cells; unlike the online grid it never requests more data.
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
            return mLocalResList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLocalResList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
            MyGridAdapter.ViewHolder holder;

            if (pConvertView == null) {
                pConvertView = mInflater.inflate(R.layout.diy_res_local_item, null);

                holder = new MyGridAdapter.ViewHolder();
                holder.itemLayout = (RelativeLayout)pConvertView.findViewById(R.id.itemLayout);
                holder.itemLayout.setLayoutParams(
                        new GridView.LayoutParams(mItemHeight, mItemHeight));
                holder.thumbImg = (ImageView)pConvertView.findViewById(R.id.thumbImg);
                holder.thumbImg.setLayoutParams(
                        new RelativeLayout.LayoutParams(mItemHeight, mItemHeight));
                holder.deleteImg = (ImageView)pConvertView.findViewById(R.id.deleteImg);
                // The delete overlay covers the whole cell, matching the tap-anywhere delete in
                // onItemClick.
                holder.deleteImg.setLayoutParams(
                        new RelativeLayout.LayoutParams(mItemHeight, mItemHeight));
                holder.deleteImg2 = (ImageView)pConvertView.findViewById(R.id.deleteImg2);
                pConvertView.setTag(holder);
            } else {
                holder = (MyGridAdapter.ViewHolder)pConvertView.getTag();
            }
            setView(holder, pPosition);
            return pConvertView;
        }

        private void setView(ViewHolder holder, int position) {
            DiyLocalResBean bean = mLocalResList.get(position);
            bean.getId();
            bean.getPath();
            String thumb = bean.getThumb();

            GlideUtil.loadImage(mActivity, thumb, holder.thumbImg,
                    R.drawable.empty_static_photo);
            // Scene resources show the second delete badge and every other type the first, as the
            // online grid does with its download badges.
            if(mResType == DiyTemplateBean.ResType.Scene){
                holder.deleteImg.setVisibility(View.GONE);
                holder.deleteImg2.setVisibility(View.VISIBLE);
            }else{
                holder.deleteImg.setVisibility(View.VISIBLE);
                holder.deleteImg2.setVisibility(View.GONE);
            }

        }

        /**
         * Width and height both come from the column width; an unchanged value skips the refresh.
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
            ImageView deleteImg;
            ImageView deleteImg2;
        }

    }
}
