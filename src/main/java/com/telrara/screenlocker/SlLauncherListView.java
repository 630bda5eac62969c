/*
 * Lists home-screen apps as rows of icon, label and selection dot, and relays row taps to one
 * listener together with the ResolveInfo at that row. initViews must run before initData for the
 * adapter to be attached, and each initData call replaces the data with a new adapter. A row shows
 * the selected dot when its label equals the name SlPrefs.getChooseDesktopCName returned when the
 * adapter was created.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.screenlocker.utils.SlPrefs;

import java.util.List;

public class SlLauncherListView extends ListView implements AdapterView.OnItemClickListener {
    /**
     * Set by initViews to the view found under R.id.launcherlist; when that is this view itself,
     * the list configures itself.
     */
    private ListView mListView;
    private MyLauncherListAdapter mAdapter;
    private List<ResolveInfo> mData;
    /**
     * Typed as the nested interface, so the setter below overloads, rather than overrides,
     * ListView's own setOnItemClickListener.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, ResolveInfo appInfo, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public SlLauncherListView(Context context) {
        super(context);
    }

    public SlLauncherListView(Context context, List<ResolveInfo> listInfo) {
        super(context);
    }

    public SlLauncherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews(Context ctx, View view) {
        mListView = (ListView) view.findViewById(R.id.launcherlist);
        // Registers this view as the platform click listener; onItemClick then relays each tap
        // through mItemClickListener.
        mListView.setOnItemClickListener(this);
    }

    public void initData(Context ctx, List<ResolveInfo> listInfo) {
        mData = listInfo;
        mAdapter = new MyLauncherListAdapter(ctx, mData);
        // If initViews has not run, the adapter is built but never attached, and the list shows
        // nothing.
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (mItemClickListener != null) {
            // position comes from an adapter sized from this same list, so the lookup stays in
            // range; with no listener set, taps are ignored.
            mItemClickListener.onItemClick(view, mData.get(position), position);
        }
    }

    class MyLauncherListAdapter extends BaseAdapter {
        private List<ResolveInfo> mData;
        private Context mContext;
        private PackageManager mPm;
        private String cName;

        public MyLauncherListAdapter(Context context, List<ResolveInfo> apps) {
            this.mContext = context;
            this.mData = apps;
            mPm = mContext.getPackageManager();
            // Read once here, so a newly chosen launcher is marked only after initData builds a
            // new adapter.
            cName = SlPrefs.getChooseDesktopCName(mContext);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index rather than the ResolveInfo; rows are looked up in mData directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles row views, keeping their child lookups in a tagged ViewHolder so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sl_disable_launcher_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.launcher_img);
                holder.name = (TextView) convertView.findViewById(R.id.launcher_text);
                holder.dot = (ImageView)convertView.findViewById(R.id.launcher_dot);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            ResolveInfo appInfo = mData.get(position);
            holder.icon.setImageDrawable(appInfo.loadIcon(mPm));
            String name = appInfo.loadLabel(mPm).toString();
            // The trimmed label is only displayed; the match below uses the untrimmed label, which
            // is the same form showLauncherLists stores.
            holder.name.setText(name.trim());
            // With no stored choice, every row gets the normal dot.
            if (!TextUtils.isEmpty(cName) && name.equals(cName)) {
                holder.dot.setImageResource(R.drawable.dialog_item_selected_orange);
            } else {
                holder.dot.setImageResource(R.drawable.dialog_item_normal_orange);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
            ImageView dot;
        }
    }
}
