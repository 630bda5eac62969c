/*
 * Shows downloadable DIY resources as expandable groups, where each child row packs several items
 * side by side, and lets the user download them or apply ones already downloaded. onCreate
 * requests the first page, onResponseCallBack appends the returned groups to mResCenterList, and
 * the inner adapter draws straight from that list. Binding a row in the group at index getSkip() -
 * 1 asks for the next page, with the current group count as the offset. Download callbacks from
 * the host activity locate the item by id, store its progress on the bean and redraw. The host's
 * mDiyDownloadList and getDiyResDb() decide whether an item shows as in progress or finished.
 */
package com.telrara.diy;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CircleProgressView;
import com.telrara.livewallpaper.data.diy.DiyResBean;
import com.telrara.livewallpaper.data.diy.DiyResCenterBean;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseDiyResTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the receiver for three callback sources: page results from the request task, connection
 * changes from the host activity, and download events.
 */
public class DiyResCenterFragment extends AwpFragment implements ResponseDiyResTask.OnCallBack,
        AwpPreviewActivity.ConnectListener, DownloadListener {

    public static final String TAG = "DiyResFragment";

    private AwpPreviewActivity mActivity;

    private ExpandableListViewaAdapter mExpandableAdapter;

    /**
     * Set through newInstance rather than the arguments Bundle, and may be null; it is checked
     * before use and gets onResClicked when a downloaded item is tapped.
     */
    private DiyResFragment.DiyResListener mDiyResListener;
    private RequestNewManager mRequestManager;

    /**
     * Holds every group fetched so far, in arrival order. Group and item positions used by the
     * adapter, getPoint and the click handlers all index into this list.
     */
    private List<DiyResCenterBean> mResCenterList = new ArrayList<DiyResCenterBean>();

    /**
     * Read from the fragment arguments in onCreate and passed unchanged to every request; if there
     * are no arguments it stays 0 and mSubTypeName stays null.
     */
    private int mType;
    private String mSubTypeName;

    public static DiyResCenterFragment newInstance(int type, String subTypeName,
                                             DiyResFragment.DiyResListener diyResListener) {
        DiyResCenterFragment fragment = new DiyResCenterFragment();

        fragment.setDiyResListener(diyResListener);

        // These keys must match the ones read back in onCreate.
        Bundle b = new Bundle();
        b.putInt("Type", type);
        b.putString("SubTypeName", subTypeName);
        fragment.setArguments(b);
        return fragment;
    }

    public void setDiyResListener(DiyResFragment.DiyResListener diyResListener) {
        mDiyResListener = diyResListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cast before super.onCreate, so the host must be an AwpPreviewActivity or this throws
        // ClassCastException.
        mActivity = (AwpPreviewActivity) getActivity();
        super.onCreate(savedInstanceState);

        mActivity.addConnectListener(this);

        // Uses getResources, so it only works once the fragment is attached, which holds during
        // onCreate.
        initParams();

        Bundle b = getArguments();
        if (b != null) {
            mType = b.getInt("Type");
            mSubTypeName = b.getString("SubTypeName");
        }

        mRequestManager = new RequestNewManager();
        // Each request asks for 5 groups; the first page starts at offset 0.
        mRequestManager.setLimit(5);
        mRequestManager.requestDiyResCenter(mActivity, mType, mSubTypeName, 0,
                true, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.diy_res_center_list, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so progress and completion events reach this
        // fragment only while it is resumed.
        mActivity.addDownloadListener(this);
    }

    @Override
    public void onPause() {
        mActivity.removeDownloadListener(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with addConnectListener in onCreate. Cancelling tasks and nulling the manager
        // stops later requests, because every other caller checks mRequestManager for null.
        mActivity.removeConnectListener(this);
        if (mRequestManager != null) {
            mRequestManager.cancelAllTask();
            mRequestManager = null;
        }

        super.onDestroy();
    }

    private void initParams() {
        // Writes dimension fields inherited from AwpFragment; this class does not declare them.
        mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.diy_res_size);
        mSpacingSize = getResources().getDimensionPixelSize(
                R.dimen.diy_res_spacing);
        mPaddingSize = getResources().getDimensionPixelSize(
                R.dimen.diy_res_padding);
    }

    private void initViews(View view) {
        ExpandableListView listview = (ExpandableListView) view.findViewById(R.id.listView);
        // Dividers and the default group indicator are removed because the group layout draws its
        // own arrow.
        listview.setChildDivider(null);
        listview.setDivider(null);
        listview.setGroupIndicator(null);
        mExpandableAdapter = new ExpandableListViewaAdapter(mActivity, listview);

        // set item height dynamically
        int num = getNumColumns(mActivity);
        int height = getColumnWidth(mActivity, num);

        mExpandableAdapter.setItemHeight(height);

        listview.setAdapter(mExpandableAdapter);
        // This uses the fragment's own OnChildClickListener interface, invoked from setView, not
        // the ExpandableListView child click callback.
        mExpandableAdapter.setOnChildClickListener(new EOnChildClickListener());
    }

    /**
     * Runs the same checks as EOnChildClickListener but never applies a resource. It skips items
     * already being downloaded or already in the DB. Progress is reset to 0 before those checks,
     * so skipped items are reset too.
     */
    private void download(int groupPosition, int childPosition) {
        DiyResBean bean = mResCenterList.get(groupPosition).getContent().get(childPosition);
        String id = bean.getId();
        bean.setProgress(0);

        String resId = bean.getId();
        int resType = bean.getType();

        boolean downloading = mActivity.mDiyDownloadList.contains(id);
        if (downloading) {
            LogUtil.i(this, "onItemClick", "is downloading now");
        } else {
            boolean downloaded = mActivity.getDiyResDb().hasContent(resId);
            if (!downloaded) {
                String resName = DiyTemplateBean.resTypeToName(resType);
                mActivity.downloadRes(bean, resName, false);
                // Redraws so the progress overlay appears once the activity lists the id as
                // downloading.
                mExpandableAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Scans every group's content in order and returns (group, index) of the first item whose id
     * matches, or (-1, -1) when nothing matches. For example, an id that is the third item of the
     * second group gives (1, 2). The cost grows with the total item count and is paid on every
     * progress event.
     */
    static Point getPoint(String id, List<DiyResCenterBean> list) {
        Point point = new Point();
        point.x = -1;
        point.y = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DiyResCenterBean bean = list.get(i);
            int sSize = bean.getContent().size();
            for (int j = 0; j < sSize; j ++) {
                if (bean.getContent().get(j).id.equals(id)) {
                    point.x = i;
                    point.y = j;
                    return point;
                }
            }
        }
        return point;
    }

    @Override
    public void downloadPaused(String id, int downType) {

    }

    @Override
    public void downloadContinued(String id, int downType) {

    }

    @Override
    public void downloadStoped(String id, int downType) {

    }

    @Override
    public void downloadError(String id, int downType) {
        // The adapter is null until onCreateView runs, so each download callback checks it.
        if (mExpandableAdapter != null) {
           mExpandableAdapter.notifyDataSetChanged();
        }
        if (mRequestManager != null) {
            // Calls recoverSkip on the request manager, the same step taken when a page response
            // fails.
            mRequestManager.recoverSkip();
        }
    }

    @Override
    public void downloadProgressUpdate(String id, int progress, int downType) {
        // Ids that are not in this fragment's list, such as downloads started from another screen,
        // are ignored by the -1 check below.
        Point p = getPoint(id, mResCenterList);
        LogUtil.i(this, "onDiyDownloadProgress", "p(" + p.x + ", " + p.y + ") , progress = " + progress);
        if (p.x == -1  || p.y == -1) {
            return;
        }
        DiyResBean bean = mResCenterList.get(p.x).getContent().get(p.y);
        // Progress lives on the bean, and setView reads it on the next bind. Whether the overlay
        // shows is decided separately, by the activity's mDiyDownloadList.
        bean.setProgress(progress);
        if (mExpandableAdapter != null) {
            mExpandableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downloadCompleted(String id, int downType) {
        Point p = getPoint(id, mResCenterList);
        LogUtil.i(this, "onDiyDownloadFinish", "p(" + p.x + ", " + p.y + ") , id = " + id);
        if (p.x == -1  || p.y == -1) {
            return;
        }
        DiyResBean bean = mResCenterList.get(p.x).getContent().get(p.y);
        // Only the bean flag is cleared; setView does not read it, and the finished badge comes
        // from the DB lookup.
        bean.setDownloading(false);
        if (mExpandableAdapter != null) {
            mExpandableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponseCallBack(HashMap<String, Object> result,
                                   boolean downloadSuccess) {
        // On success, appends the list stored under "diy_res_center" and redraws even if that key
        // is absent. On failure, shows a network toast. Groups are appended without any duplicate
        // check.
        if (downloadSuccess) {
            if (result != null && !result.isEmpty()) {
                @SuppressWarnings("unchecked")
                ArrayList<DiyResCenterBean> beanList = (ArrayList<DiyResCenterBean>) result
                        .get("diy_res_center");
                if (beanList != null) {
                    mResCenterList.addAll(beanList);
                }
                mExpandableAdapter.notifyDataSetChanged();
            }
        } else {
            // The failure branch dereferences mRequestManager without a null check, unlike
            // downloadError.
            mRequestManager.recoverSkip();
            ToastUtil.showGeneralToast(mActivity, R.string.network_anomaly);
        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void onConnected() {
        // Requests the first page again after reconnecting only when nothing has loaded yet and
        // the manager's skip is still 0.
        if ((mRequestManager != null) && mResCenterList.isEmpty()
                && (mRequestManager.getSkip() == 0)) {
            mRequestManager.requestDiyResCenter(mActivity, mType, mSubTypeName, 0,
                    false, this);
        }
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * 多个numcolumns参数实现了一行中出现多个小item的视图
     */
    class ExpandableListViewaAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private OnChildClickListener mChildClickListener;
        private LayoutInflater mInflater;
        private ExpandableListView listview;

        private int mItemHeight; // item的边长

        /**
         * Fixed at construction, and it must be at least 1 because getChildrenCount divides by it
         * and getChildView inflates this many slots per row.
         */
        int num = 0;
        public ExpandableListViewaAdapter(Context context, ExpandableListView expListview) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            listview = expListview;
            num = getNumColumns(mActivity);
        }

        @Override
        public int getGroupCount() {
            return mResCenterList.size();
        }

        /**
         * Number of rows needed, rounded up. With num = 3, 7 items give 7 / 3 + 1 = 3 rows, and 6
         * items give exactly 2.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int groupCount = 0;
            if (groupPosition >= mResCenterList.size()) {
                groupCount = 0;
            } else {
                ArrayList<DiyResBean> list = mResCenterList.get(groupPosition).getContent();
                int size = list.size();
                if (size % num == 0) {
                    groupCount = size / num;
                } else {
                    groupCount = (size / num) + 1;
                }
            }

            return groupCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mResCenterList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's whole content list, whatever childPosition is passed.
            return mResCenterList.get(groupPosition).getContent();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.diy_res_parent_list_item,
                        parent, false);
            }
            final ExpandableListView listView = (ExpandableListView) parent;
            // An empty listener makes the header consume taps, so tapping the title does nothing
            // and only the arrow area toggles the group.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            TextView tv = (TextView) convertView.findViewById(R.id.title);
            DiyResCenterBean centerBean = mResCenterList.get(groupPosition);
            tv.setText(centerBean.getName());

            final ImageView iv = (ImageView) convertView.findViewById(R.id.arraw);
            // The arrow is chosen from the list's current expansion state each time the header is
            // bound.
            if (listView.isGroupExpanded(groupPosition)) {
                iv.setImageResource(R.drawable.diy_arrow_up);
            } else {
                iv.setImageResource(R.drawable.diy_arrow_down);
            }

            convertView.findViewById(R.id.arrawLayout).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tag records the new state so that the adapter's
                            // notifyDataSetChanged reapplies it; the icon set here is redrawn from
                            // isGroupExpanded the next time the header is bound.
                            if (listView.isGroupExpanded(groupPosition)) {
                                listView.collapseGroup(groupPosition);
                                iv.setImageResource(R.drawable.diy_arrow_up);
                                mResCenterList.get(groupPosition).setTag(false);
                            } else {
                                listView.expandGroup(groupPosition);
                                iv.setImageResource(R.drawable.diy_arrow_down);
                                mResCenterList.get(groupPosition).setTag(true);
                            }
                        }
                    });

            TextView download = (TextView) convertView.findViewById(R.id.download);
            Drawable drawable = getResources().getDrawable(R.drawable.diy_res_all_download);
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            download.setCompoundDrawables(drawable, null, null, null);
            download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts a download for each item in the group through download(), which skips
                    // items already downloading or downloaded and refreshes the adapter on each
                    // start.
                    ArrayList<DiyResBean> list = mResCenterList.get(groupPosition).getContent();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        download(groupPosition, i);
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildItemViewHolder iholder = null;
            // Lazy paging: binding any row of the group at index getSkip() - 1 requests more
            // groups, offset by the number already held. This check runs for every bind of such a
            // row, not just the first.
            if (mRequestManager != null && groupPosition == mRequestManager.getSkip() - 1) {
                mRequestManager.requestDiyResCenter(mActivity, mType, mSubTypeName,
                        mResCenterList.size(), false, DiyResCenterFragment.this);
            }

            // A new row is built once with num item views and kept in its tag; recycled rows reuse
            // those views, which works because num never changes.
            if (convertView == null) {
                iholder = new ChildItemViewHolder();
                convertView = mInflater.inflate(R.layout.diy_res_child_list_item, parent, false);
                iholder.ll = (LinearLayout) convertView.findViewById(R.id.item);
                for (int i = 0; i < num; i++) {
                    View v = mInflater.inflate(R.layout.diy_res_center_item, null);
                    iholder.views.add(v);
                    iholder.ll.addView(v);
                }

                convertView.setTag(iholder);

            } else {
                iholder = (ChildItemViewHolder) convertView.getTag();
            }
            // One holder is reused for all num slots; its fields are overwritten on each pass, and
            // setView consumes them before the next pass.
            ViewHolder holder = new ViewHolder();
            for (int i = 0; i< num; i++) {
                View v = iholder.views.get(i);
                holder.itemLayout = (RelativeLayout) v.findViewById(R.id.itemLayout);
                // Each slot is an mItemHeight square, and every slot after the first gets a 20 dp
                // left margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mItemHeight, mItemHeight);
                if (i > 0) {
                    lp.leftMargin = DeviceUtil.dp2px(mContext, 20);
                }
                holder.itemLayout.setLayoutParams(lp);
                holder.thumbImg = (ImageView) v.findViewById(R.id.thumbImg);
                holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight, mItemHeight));

                holder.downloadImg = (ImageView) v.findViewById(R.id.downloadImg);
                holder.downloadImg2 = (ImageView) v.findViewById(R.id.downloadImg2);

                holder.progressLayout =  (RelativeLayout) v.findViewById(R.id.progressLayout);
                holder.progressLayout.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight, mItemHeight));
                holder.circleProgress = (CircleProgressView) v.findViewById(R.id.circleProgress);

                // Converts row and slot to a flat index into the group's content: with num = 3,
                // row 2 slot 1 gives 3 * 2 + 1 = 7.
                setView(holder, groupPosition, (num* childPosition) + i, mResCenterList.get(groupPosition).getContent());
            }

            return convertView;
        }

        private void setView(ViewHolder holder, final int groupPosition, final int position, ArrayList<DiyResBean> list) {
            AwpPreviewActivity activity = (AwpPreviewActivity) mContext;
            int size = list.size();
            // Slots past the end of the content, in a group's last partial row, become INVISIBLE
            // rather than GONE so they keep their space, and the click listener is dropped so a
            // recycled slot cannot act on a stale position.
            if (position < size) {
                DiyResBean bean = list.get(position);
                String id = bean.getId();

                String thumb = bean.getThumb();

                int progress = bean.getProgress();

                boolean downloaded = activity.getDiyResDb().hasContent(id);
                holder.itemLayout.setVisibility(View.VISIBLE);

                boolean downloading = activity.mDiyDownloadList.contains(id);
                // Scene resources show the finish badge on downloadImg2; every other type uses
                // downloadImg. Items not in the DB show neither badge.
                if (downloaded) {
                    if (mType == DiyTemplateBean.ResType.Scene) {
                        holder.downloadImg.setVisibility(View.GONE);
                        holder.downloadImg2.setVisibility(View.VISIBLE);
                        holder.downloadImg2.setBackgroundResource(R.drawable.diy_download2_finish);
                    } else {
                        holder.downloadImg.setVisibility(View.VISIBLE);
                        holder.downloadImg2.setVisibility(View.GONE);
                        holder.downloadImg.setBackgroundResource(R.drawable.diy_download1_finish);
                    }
                } else {
                    holder.downloadImg.setVisibility(View.GONE);
                    holder.downloadImg2.setVisibility(View.GONE);
                }
                // The overlay follows the activity's download list, while the percentage comes
                // from the progress stored on the bean.
                if (downloading) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.circleProgress.setProgress(progress);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                }

                GlideUtil.loadImage(mActivity, thumb, holder.thumbImg, R.drawable.empty_static_photo);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mChildClickListener != null) {
                            // The flat index is passed as childPosition, and EOnChildClickListener
                            // uses it directly as an index into the group's content. The parent is
                            // passed as null and the id as 0.
                            mChildClickListener.onChildClick(null, v, groupPosition, position, 0);
                        }
                    }
                });
            } else {
                holder.itemLayout.setVisibility(View.INVISIBLE);
                holder.itemLayout.setOnClickListener(null);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 设置item的视图高度
         */
        public void setItemHeight(int height) {
            // Only stores the value; rows pick it up the next time they are bound.
            if (height == mItemHeight) {
                return;
            }
            mItemHeight = height;
        }

        @Override
        public void notifyDataSetChanged() {
            // After the base refresh, each group is expanded or collapsed from its stored tag,
            // including groups just appended from a new page.
            super.notifyDataSetChanged();
            int groupCount = getGroupCount();
            if (listview != null) {
                for (int i = 0; i < groupCount; i++) {
                    boolean flag = mResCenterList.get(i).isTag();
                    if (flag) {
                        listview.expandGroup(i);
                    } else {
                        listview.collapseGroup(i);
                    }
                }
            }
        }

        /**
         * Keeps a row's container and its num item views so a recycled row does not inflate them
         * again.
         */
        class ChildItemViewHolder {
            LinearLayout ll;
            ArrayList<View> views = new ArrayList<View>();
        }

        /**
         * Holds the views of one item slot; getChildView refills it for each slot in turn.
         */
        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView thumbImg;
            ImageView downloadImg;
            ImageView downloadImg2;
            RelativeLayout progressLayout;
            CircleProgressView circleProgress;
        }

        public void setOnChildClickListener(OnChildClickListener listener) {
            mChildClickListener = listener;
        }
    }

    /**
     * Its signature mirrors AdapterView-style callbacks, but setView always passes a null parent
     * and an id of 0.
     */
    public interface OnChildClickListener {
        void onChildClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id);
    }

    class EOnChildClickListener implements OnChildClickListener{

        @Override
        public void onChildClick(AdapterView<?> parent, final View view,
                                 final int groupPosition, int childPosition, long itemId) {
            // childPosition here is the flat item index computed in getChildView, not a row
            // number.
            DiyResBean bean = mResCenterList.get(groupPosition).getContent().get(childPosition);
            String id = bean.getId();
            bean.setProgress(0);

            String resId = bean.getId();
            int resType = bean.getType();

            // Three outcomes: an item already downloading only logs; a downloaded item is applied
            // through mDiyResListener with its stored path; any other item starts downloading.
            boolean downloading = mActivity.mDiyDownloadList.contains(id);
            if (downloading) {
                LogUtil.i(this, "onItemClick", "is downloading now");
            } else {
                boolean downloaded = mActivity.getDiyResDb().hasContent(resId);
                if (downloaded) {
                    LogUtil.i(this, "onItemClick", "is downloaded");

                    String path = null;
                    Cursor cursor = mActivity.getDiyResDb().getContent(resId);
                    // If the DB returns no cursor, path stays null and the listener is still
                    // called with null. If a cursor is returned but its "path" is null, the method
                    // returns without notifying the listener or logging the event.
                    if (cursor != null) {
                        path = cursor.getString(cursor
                                .getColumnIndex("path"));
                        cursor.close();
                        if (path == null) {
                            return;
                        }
                    }
                    if (mDiyResListener != null) {
                        mDiyResListener.onResClicked(resType, path);
                    }

                    // Records the apply event with the resource type as a string, this fragment's
                    // TAG and the resource id.
                    IxdetroAnalysis.event("res_apply", "" + resType, TAG, resId);
                } else {
                    String resName = DiyTemplateBean.resTypeToName(resType);
                    // Starts the download the same way as download() and redraws so the progress
                    // overlay can appear.
                    mActivity.downloadRes(bean, resName, false);
                    mExpandableAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
