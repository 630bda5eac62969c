/*
 * Lets the user pick one of their locally saved wallpapers and push it to the hot list.
 * syncLocalData reads the local wallpaper rows from the activity's database into mData before the
 * grid adapter is built, in reverse cursor order and skipping ids of length 24, and the adapter
 * copies that list. After a confirmed tap, checkNeedUpload looks for a local thumb and a stored
 * server id. When it returns an id, the work is topped directly through RemoteTopTask; otherwise
 * it goes through the upload dialog first. launch pushes the fragment onto the back stack, and the
 * back arrow pops it or closes the activity.
 */
package com.telrara.rank;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.MyWallpaperBean;
import com.telrara.livewallpaper.data.Uploadbean;
import com.telrara.livewallpaper.share.ShareUtil;
import com.telrara.livewallpaper.share.UploadDialog;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankLocateFragment extends AwpFragment implements OnClickListener, OnItemClickListener {

    private static final String TAG = "RankLocateFragment";

    /**
     * Rows gathered by syncLocalData; the adapter holds its own copy, and item positions index
     * this list.
     */
    private List<MyWallpaperBean> mData = new ArrayList<MyWallpaperBean>();

    private RankActivity mActivity;

    private RecyclerView mRecycler;

    private LocateAdapter mAdapter;

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Replaces whatever fills the container and records the swap on the back stack, so back
     * returns to the previous fragment.
     */
    public static void launch(RankActivity rankActivity) {
        FragmentTransaction ft = rankActivity.getSupportFragmentManager().beginTransaction();
        RankLocateFragment fr = new RankLocateFragment();
        ft.replace(R.id.container, fr, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public static RankLocateFragment newInstance() {
        return new RankLocateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_rank_layout, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (RankActivity) getActivity();
    }

    private void init(View root) {
        TextView diytitle = (TextView) root.findViewById(R.id.title);
        diytitle.setText("选择本地打榜作品");
        root.findViewById(R.id.arrow_left).setOnClickListener(this);
        mRecycler = (RecyclerView) root.findViewById(R.id.listview);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        SpacesItemDecoration decoration = new SpacesItemDecoration(1);
        mRecycler.addItemDecoration(decoration);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);
        // Must run before the adapter is built, because LocateAdapter copies the list only once,
        // in its constructor.
        syncLocalData();
        mAdapter = new LocateAdapter(mActivity, mData);
        mAdapter.setOnItemClickListener(this);
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Pops this fragment at once, restoring the one it replaced.
     */
    public void popFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        fm.popBackStackImmediate();
        FragmentTransaction ft = fm.beginTransaction();
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                // With a back stack entry, as after launch, only this fragment is popped;
                // otherwise the whole activity is left.
                if (fm.getBackStackEntryCount() > 0) {
                    popFragment();
                } else {
                    mActivity.exit();
                }
                break;
        }
    }


    /**
     * Grid adapter over a private copy of the local wallpapers; each thumbnail loads from disk
     * when present and from the stored image id otherwise.
     */
    public static class LocateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private List<MyWallpaperBean> mList = new ArrayList<MyWallpaperBean>();

        public LocateAdapter(Context c, List<MyWallpaperBean> list) {
            mContext = c;
            mList.addAll(list);
        }

        /**
         * Replaces the copy with the given list and redraws every item.
         */
        public void resetData(List<MyWallpaperBean> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            LocateViewHolder viewHolder = (LocateViewHolder) holder;
            MyWallpaperBean bean = mList.get(position);
            final String id = bean.get_id();
            String imgid = bean.getImgid();
            viewHolder.tv.setText(bean.getName());
            // The thumb sits in a folder named after the id with a .zip suffix; for example, id
            // abc gives Const.DIR.LOCAL/abc.zip/thumb, the same path checkNeedUpload tests.
            String dir = Const.DIR.LOCAL + File.separator + id + ".zip";
            File thumbfile = new File(dir, "thumb");
            if ( thumbfile.exists() ) {
                GlideUtil.loadImage(mContext, thumbfile.getAbsolutePath(), viewHolder.iv, R.drawable.empty_photo);
            } else {
                GlideUtil.loadImage(mContext, imgid, viewHolder.iv, R.drawable.empty_photo);
            }

            // Each bind creates a new listener that captures this position and reports it to the
            // fragment, if one was set.
            viewHolder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ( mItemClickListener != null ){
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }

        public static class LocateViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv;
            public TextView tv;

            public LocateViewHolder(View view) {
                super(view);
                iv = (ImageView) view.findViewById(R.id.iv_image);
                tv = (TextView) view.findViewById(R.id.tv_name);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.rank_remote_list_item, parent, false);
            return new LocateViewHolder(view);
        }

        /**
         * Stays null until set, and taps are ignored until then.
         */
        private OnItemClickListener mItemClickListener;

        public void setOnItemClickListener(OnItemClickListener l) {
            mItemClickListener = l;
        }
    }

    /**
     * Returns the stored server id only when the local folder and its thumb both exist and the id
     * is non-null with a length other than 32. Every other case returns null, which the caller
     * takes to mean an upload is needed first.
     */
    private String checkNeedUpload(String mid) {
        File folder = new File(Const.DIR.LOCAL,
                mid + ".zip");
        LogUtil.i(this, "checkNeedUpload", "folder = "+ folder.getAbsolutePath());
        if ( folder.exists() ) {
            File thumb = new File(folder.getAbsolutePath(), "thumb");
            if ( thumb.exists() ) {
                String diyWallpaperServiceId = ShareUtil.getDiyWallpaperServiceId(mActivity, mid);
                if ( diyWallpaperServiceId == null ) {
                    //需要先上传
                    return null;
                } else if ( diyWallpaperServiceId.length() != 32 ) {
                    return diyWallpaperServiceId;
                }
            }
        }
        return null;
    }

    /**
     * Opens the upload dialog for the wallpaper with the app session and user token; only a failed
     * upload gives feedback here, as a toast, while success and close do nothing.
     */
    private void uploadTop(MyWallpaperBean bean) {
        FloatApplication app = (FloatApplication) mActivity.getApplication();
        String session = app.getSession();
        String userToken = app.getUser_2().userToken;
        UploadDialog
                .launch(mActivity,
                        bean.get_id(),
                        bean.getName(),
                        true, true, "", session, userToken,
                        new UploadDialog.OnUploadListener() {

                            @Override
                            public void onUploadSucceed(Uploadbean bean) {
                            }

                            @Override
                            public void onUploadFailed() {
                                ToastS.makeText(mActivity, "上传失败");
                            }

                            @Override
                            public void onUploadClosed() {
                            }

                        }, true);
    }

    /**
     * Sends the top request for a server id through RemoteTopTask and toasts the msg field of its
     * JSON result, or the generic network error when the result is null or not JSON.
     */
    private void top(String id) {
        FloatApplication app = (FloatApplication) mActivity.getApplication();
        String session = app.getSession();
        new RemoteTopTask(mActivity, id, session){
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                    if (result != null) {
                    try {
                        String msg = new JSONObject(result).optString("msg");
                        ToastS.makeText(mActivity, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastS.makeText(mActivity, "网络错误请稍后再试");
                    }
                } else {
                    ToastS.makeText(mActivity, "网络错误请稍后再试");
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(final int position) {
    // Without an attached activity, the tap is ignored.
    if (mActivity != null) {
            final CommonDialog dialog = new CommonDialog(mActivity, getString(R.string.tip),
                    "确定用该图上热门吗?");
            dialog.setCancelable(true);
            dialog.setPositiveButton(getString(R.string.ok), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    final MyWallpaperBean bean = mData.get(position);
                    String id = bean.get_id();
                    // Chooses between upload and a direct top; for example, an item with no stored
                    // server id gets null and goes to uploadTop.
                    final String sId = checkNeedUpload(id);
                    if ( sId == null ) {
                        uploadTop(bean);
                    } else {
                        top(sId);
                    }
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

    private void syncLocalData() {
        mData.clear();
        File folder = new File(Const.DIR.LOCAL);
        // Makes sure the local wallpaper folder exists before it is listed.
        if ( !folder.mkdirs() ) {
            folder.mkdirs();
        }
        // list returns null when the path is not a readable directory, and mData then stays empty.
        String[] children = folder.list();
        if ( children != null ) {
            List<String> dirs = new ArrayList<String>();
            for (int i = 0; i < children.length; i++) {
                dirs.add(children[i]);
            }
            // The rows themselves come from the wallpaper database, not from the folder listing.
            Cursor cursor = mActivity.getMyWallpaperDb().getAllContentsForLocal();
            if ( cursor != null ) {
                // Walks from the last row back to the first, so mData ends up in reverse cursor
                // order; on an empty cursor both moveToLast and moveToPrevious fail, so nothing is
                // added.
                if (cursor.moveToLast()) {
                    addList(cursor, dirs);
                }
                while (cursor.moveToPrevious()) {
                    addList(cursor, dirs);
                }
                // Closed here because this method opened the cursor.
                cursor.close();
            }
        }
    }

    private void addList(Cursor cursor, List<String> dirs) {
        String id = cursor.getString(cursor.getColumnIndex("cid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String imgid = cursor.getString(cursor.getColumnIndex("imgid"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        // Rows whose cid is exactly 24 characters long are left out; all others become beans
        // carrying id, name, image id and url.
        if ( id.length() != 24 ) {
                MyWallpaperBean bean = new MyWallpaperBean();
                bean.set_id(id);
                bean.setName(name);
                bean.setImgid(imgid);
                bean.setUrl(url);
                mData.add(bean);
        }
    }
}
