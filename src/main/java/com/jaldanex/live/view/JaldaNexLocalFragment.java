/*
 * Lists locally saved ResourceBean records in a grid where a tap opens one or, in delete mode,
 * selects it for deletion. syncLocalData loads all rows from LitePal asynchronously into mItems,
 * which LocalVideoAdapter renders. The refresh that the load triggers is skipped until
 * onCreateView has built the adapter, and the new adapter then reads mItems directly. The static
 * BOTTOM_BAR mode picks the visible bottom bar and what a tap does. Selected beans sit in
 * deleteList with their marked flag set so the adapter draws a delete badge, and confirming hands
 * a copy of deleteList to JaldaNexDeleteTask and reloads once it ends.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.jaldanex.live.model.ResourceBean;
import com.jaldanex.live.task.JaldaNexDeleteTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * 本地视频壁纸
 */
public class JaldaNexLocalFragment extends AwpFragment implements AdapterView.OnItemClickListener, AwpHomeActivity.OnKeyListener, View.OnClickListener {

    /**
     * Used as the back-stack fragment tag in launch and returned by getClassName.
     */
    private static final String TAG = JaldaNexLocalFragment.class.getSimpleName();

    /**
     * Grid adapter over the fragment's mItems; it reads the outer list and BOTTOM_BAR live, so
     * callers change those and then call notifyDataSetChanged to redraw.
     */
    class LocalVideoAdapter extends BaseAdapter {

        private Context mContext;
        private int mItemHeight;
        private LayoutInflater mInflater;
        private int mNumColumns;

        public LocalVideoAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.jaldanex_local_item, null);
                holder = new ViewHolder();
                // mItemHeight is used as the cell width, and the height keeps a 340:524 ratio: a
                // width of 248 gives 248 * 524 / 340 = 382 pixels, with integer division dropping
                // the fraction.
                int cellHeight = mItemHeight * 524 / 340;
                convertView.setLayoutParams(new AbsListView.LayoutParams(mItemHeight, cellHeight));
                holder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
                // The thumbnail fills the cell, while the cover image is given the same explicit
                // size as the cell.
                holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.coverImg = (ImageView) convertView.findViewById(R.id.coverImg);
                holder.coverImg.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight, mItemHeight * 524 / 340));
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Runs for both new and recycled cells, so everything that differs per item must be
            // set in setView, since a recycled view keeps the last item's state.
            setView(holder, position);
            return convertView;
        }

        private void setView(ViewHolder holder, int position) {
            ResourceBean resourceBean  =  mItems.get(position);
            String name = resourceBean.getName();

            // The badge shows only in delete mode and only for marked beans; in normal mode it is
            // hidden even if a bean is still marked.
            if (BOTTOM_BAR == BOTTOM_NORMAL) {
                holder.deleteImg.setVisibility(View.GONE);
            } else if (BOTTOM_BAR == BOTTOM_DELETE) {
                if (resourceBean.marked) {
                    holder.deleteImg.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteImg.setVisibility(View.GONE);
                }
            }
            holder.nameText.setText(name);

            // Glide loads the cover URL into thumbImg with empty_photo as the placeholder;
            // coverImg gets no image here.
            GlideUtil.loadImage(mActivity, resourceBean.getCoverURL(), holder.thumbImg, R.drawable.empty_photo);
        }

        /**
         * Skips the refresh when the size is unchanged; initGridView calls it once, before the
         * adapter is attached to the grid.
         */
        public void setItemHeight(int height) {
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
            notifyDataSetChanged();
        }

        public int getNumColumns() {
            return mNumColumns;
        }

        public void setNumColumns(int numColumns) {
            this.mNumColumns = numColumns;
        }

        class ViewHolder {
            ImageView coverImg;
            ImageView deleteImg;
            TextView nameText;
            ImageView thumbImg;
        }

    }

    /**
     * Static, so the mode is shared by every instance of this fragment and by the adapter;
     * initView resets it to BOTTOM_NORMAL whenever a view is built.
     */
    private static int BOTTOM_BAR;

    private static final int BOTTOM_NORMAL = 1;
    private static final int BOTTOM_DELETE = 3;
    public static final int DETELE_SUCCEED = 1001;
    public static final int DETELE_MESSAGE = 1002;
    private AwpHomeActivity  mActivity;
    private View mNormalLayoutView;
    private View mDeleteLayoutView;
    private View mDeleteView;
    private View mCancelBtn;
    private View mOkView;
    /**
     * Backing list for the adapter; it is cleared and refilled in place so the adapter always
     * reads the same list object.
     */
    private List<ResourceBean> mItems = new ArrayList();
    /**
     * Beans selected in delete mode, kept in step with each bean's marked flag by onItemClick,
     * selectedAllDelete and unSelectedAllDelete.
     */
    private List<ResourceBean> deleteList = new ArrayList();

    private LocalVideoAdapter myGridAdapter;
    private int mImageThumbSize;
    private int mSpacingSize;
    private int mPaddingSize;
    private List<String> mychooseList = new ArrayList();
    /**
     * True when every item is selected; decides whether the select-all control selects or clears
     * everything on its next tap.
     */
    private boolean mAllDeleteTemp;
    private TextView mSelectedAllView;

    /**
     * Replaces whatever is in home_content and adds the change to the back stack so Back returns
     * to the previous screen, then records a "browse" analytics event with "to" set to "local".
     */
    public static void launch(AwpHomeActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.home_content, new JaldaNexLocalFragment(), TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("to", "local");
        MobclickAgent.onEvent(activity, "browse", hashMap);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an AwpHomeActivity or the cast fails; later calls use its sliding menu,
        // key listeners and current-fragment state.
        mActivity = (AwpHomeActivity ) getActivity();
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mSpacingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
        mSpacingSize = 12;

        // Starts the asynchronous load before any view exists; the result is stored in mItems even
        // if the grid is not ready yet.
        syncLocalData();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets the sliding menu be opened by dragging anywhere on the screen while this fragment
        // is shown.
        mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaldanex_local_fragment, container, false);

        initView(view);

        initGridView(view);
        return view;
    }

    public void onResume() {
        super.onResume();

        // Redraws the grid in case items or marks changed while the fragment was paused.
        notifyGridAdapterChanged();
        mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_LOACL);
        // Registers for back and menu keys only while resumed; onPause removes it, so
        // onBackPressed and onMenuPressed are not called in the background.
        mActivity.addKeyListener(this);
    }

    public void onPause() {
        super.onPause();

        mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_NONE);
        mActivity.removeKeyListener(this);
    }

    public void onDestroy() {
        mItems.clear();
        deleteList.clear();

        super.onDestroy();
    }

    private void syncLocalData() {
        // onFinish replaces the whole contents of mItems; a null result is treated as no rows and
        // leaves the list empty.
        LitePal.findAllAsync(ResourceBean.class).listen(new FindMultiCallback<ResourceBean>() {
            @Override
            public void onFinish(List<ResourceBean> reslist) {
                Log.e("DetailJaldaNexActivity", (reslist==null ? 0 : reslist.size())+ "");
                mItems.clear();
                if (reslist != null) {
                    mItems.addAll(reslist);
                }
                notifyGridAdapterChanged();
            }
        });
    }

    private void initView(View view) {
        view.findViewById(R.id.arrow_left).setOnClickListener(this);

        mNormalLayoutView = view.findViewById(R.id.normalLayout_rl);
        mDeleteView = view.findViewById(R.id.delete_tv);
        mDeleteView.setOnClickListener(this);
        mDeleteLayoutView = view.findViewById(R.id.deleteLayout_rl);
        mCancelBtn = view.findViewById(R.id.cancel_btn);
        mOkView = view.findViewById(R.id.ok_tv);
        mSelectedAllView = (TextView) view.findViewById(R.id.selected_all_tv);
        mCancelBtn.setOnClickListener(this);
        mOkView.setOnClickListener(this);
        mSelectedAllView.setOnClickListener(this);
        // Every freshly built view starts in normal mode, overriding a mode left behind by an
        // earlier instance of this fragment.
        BOTTOM_BAR = BOTTOM_NORMAL;
        setBottomBarVisible();
    }

    private void initGridView(View view) {
        myGridAdapter = new LocalVideoAdapter(getActivity());
        // Column count and cell size are computed once here from the display width and reused for
        // the adapter and the grid.
        myGridAdapter.setNumColumns(getNumColumns());
        myGridAdapter.setItemHeight(getColumnWidth(getNumColumns()));
        GridView myGv = (GridView) view.findViewById(R.id.gridView);
        myGv.setNumColumns(getNumColumns());
        myGv.setAdapter(myGridAdapter);
        myGv.setOnItemClickListener(this);
        // Returns false, so the long press is not reported as handled and no action is taken for
        // it.
        myGv.setOnItemLongClickListener(new  AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                return false;
            }
        });
    }

    /**
     * Guards calls that arrive before onCreateView has created the adapter, such as an early
     * syncLocalData result.
     */
    private void notifyGridAdapterChanged() {
        if (myGridAdapter != null) {
            myGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fits as many thumbnail-plus-spacing-plus-padding slots as the display width allows: a
     * 1080-pixel display with 200, 12 and 10 gives 1080 / 222, floored to 4 columns.
     */
    private int getNumColumns() {
        return (int) Math.floor(
                DeviceUtil.getDisplayW(mActivity) / (mImageThumbSize + mSpacingSize + mPaddingSize));
    }

    /**
     * Splits the display width evenly across the columns and takes spacing and padding off each
     * share: 1080 / 4 - 12 - 10 = 248 pixels.
     */
    private int getColumnWidth(int numColumns) {
        return DeviceUtil.getDisplayW(mActivity)/ numColumns  - mSpacingSize - mPaddingSize;
    }

    /**
     * Any other mode value leaves both bars as they are.
     */
    private void setBottomBarVisible() {
        if (BOTTOM_BAR == BOTTOM_NORMAL) {
            mNormalLayoutView.setVisibility(View.VISIBLE);
            mDeleteLayoutView.setVisibility(View.GONE);
        } else if (BOTTOM_BAR == BOTTOM_DELETE) {
            mDeleteLayoutView.setVisibility(View.VISIBLE);
            mNormalLayoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In normal mode a tap opens the detail screen for the bean and returns before the refresh
        // below.
        ResourceBean bean = mItems.get(position);
        LogUtil.i(this, "onItemClick", "BOTTOM_BAR = " + BOTTOM_BAR);
        if (BOTTOM_BAR == BOTTOM_NORMAL) {
            DetailJaldaNexActivity.launch(view.getContext(), bean);
            return;
        } else if (BOTTOM_BAR == BOTTOM_DELETE) {
            // Toggles list membership and the marked flag together so the selection and the badges
            // agree.
            if (deleteList.contains(bean)) {
                deleteList.remove(bean);
                bean.marked = false;
            } else {
                deleteList.add(bean);
                bean.marked = true;
            }
            // Once the selection covers every item the select-all text turns red and the next
            // select-all tap clears the selection; removing any item turns it black again.
            if (deleteList.size() < mItems.size()) {
                mSelectedAllView.setTextColor(getResources().getColor(
                        com.quarivik.uikit.webview.R.color.black));
                mAllDeleteTemp = false;
            } else {
                mSelectedAllView.setTextColor(getResources().getColor(
                        R.color.red_one));
                mAllDeleteTemp = true;
            }
        }
        notifyGridAdapterChanged();
    }

    /**
     * Rebuilds deleteList from scratch so no bean is added twice.
     */
    public void selectedAllDelete() {

        deleteList.clear();
        Iterator<ResourceBean> iterator = mItems.iterator();
        while (iterator.hasNext()) {
            ResourceBean bean = iterator.next();
            bean.marked = true;
            deleteList.add(bean);
        }
        notifyGridAdapterChanged();
        mAllDeleteTemp = true;
    }

    /**
     * Clears the mark on every item, not only on the selected ones.
     */
    public void unSelectedAllDelete() {

        deleteList.clear();
        Iterator<ResourceBean> iterator = mItems.iterator();
        while (iterator.hasNext()) {
            ResourceBean bean = iterator.next();
            bean.marked = false;
        }
        notifyGridAdapterChanged();
        mAllDeleteTemp = false;
    }

    private void deleteJaldaNex() {
        // Receives a copy of deleteList, which is cleared at once. The items are reloaded from the
        // database only after the task finishes.
        JaldaNexDeleteTask deleteTask = new JaldaNexDeleteTask(mActivity, new ArrayList<ResourceBean>(deleteList)) {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                syncLocalData();
            }
        };
        deleteList.clear();
        deleteTask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_left:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                try {
                    // popBackStackImmediate can throw, for example once the activity state has
                    // been saved; the exception is logged instead of crashing.
                    fm.popBackStackImmediate();
                    fm.beginTransaction().commitAllowingStateLoss();
                } catch (Exception e) {
                    CrashlyticsUtil.logException(e);
                }
                break;

            case R.id.delete_tv:
                clickDeleteBtn();
                break;
            case R.id.cancel_btn:
                //取消删除
                BOTTOM_BAR = BOTTOM_NORMAL;
                setBottomBarVisible();
                unSelectedAllDelete();
                IxdetroAnalysis.event("delete", "cancel");
                break;
            case R.id.ok_tv:
                // 确定删除
                if (deleteList.isEmpty()) {
                    ToastS.makeText(mActivity, "请先选择要删除的图片哦");
                } else {

                    // deleteJaldaNex clears deleteList but not the marked flags; the badges still
                    // disappear because normal mode hides them.
                    deleteJaldaNex();

                    BOTTOM_BAR = BOTTOM_NORMAL;
                    setBottomBarVisible();
                }
                mSelectedAllView.setTextColor(getResources().getColor(
                        com.quarivik.uikit.webview.R.color.black));
                mAllDeleteTemp = false;
                break;

            case R.id.selected_all_tv:
                // Uses the stored flag rather than comparing list sizes, so it follows the last
                // select-all tap or the check in onItemClick.
                if (mAllDeleteTemp) {
                    mSelectedAllView.setTextColor(getResources().getColor(
                            com.quarivik.uikit.webview.R.color.black));
                    unSelectedAllDelete();
                } else {
                    mSelectedAllView.setTextColor(getResources().getColor(
                            R.color.red_one));
                    selectedAllDelete();
                }
                break;
        }
    }

    /**
     * Entering delete mode clears every mark so no badge shows until the user taps items.
     */
    private void clickDeleteBtn() {
        // 删除
        Iterator<ResourceBean> iterator = mItems.iterator();
        while (iterator.hasNext()) {
            ResourceBean bean = iterator.next();
            bean.marked = false;
        }
        BOTTOM_BAR = BOTTOM_DELETE;
        setBottomBarVisible();
        notifyGridAdapterChanged();
    }

    @Override
    public boolean onBackPressed() {
        // In normal mode returning false leaves the key to the activity; in delete mode the press
        // only leaves delete mode and is consumed.
        if(BOTTOM_BAR == BOTTOM_NORMAL){
            return false;
        }

        if (BOTTOM_BAR == BOTTOM_DELETE) {
            BOTTOM_BAR = BOTTOM_NORMAL;
            setBottomBarVisible();
            unSelectedAllDelete();
        } else {
            // Any other mode value is simply switched back to normal.
            BOTTOM_BAR = BOTTOM_NORMAL;
            setBottomBarVisible();
        }
        return true;
    }

    @Override
    public boolean onMenuPressed() {
        // The menu key opens or closes the activity's sliding menu.
        mActivity.toggle();

        return false;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

}
