/*
 * Backs a grid that shows one fixed-size page of an AppBean list, with pages 16 entries apart. The
 * constructor turns the page index into a start offset and getCount reports the given size.
 * getView and getItem add the offset to each position before reading the list. Each bind looks up
 * the label and activity icon through PackageManager and shows a check mark from the bean's
 * selected flag.
 */
package com.telrara.screenlocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {
	private int mStartIndex;
	private Context mContext;
	private List<AppBean> mCurList = new ArrayList<AppBean>();
	private PackageManager mPm;
	private int mSize;

	public AppAdapter(Context c, List<AppBean> list, int size, int index) {
		this.mContext = c;
		this.mPm = c.getPackageManager();
		this.mCurList = list;
		this.mSize = size;
		// Page 2 starts at list index 32, so grid position 5 reads element 37; size must not run
		// past the end of the list from this offset, or get throws.
		this.mStartIndex = 16 * index;
	}

	@Override
	public int getCount() {
		return mCurList == null ? 0 : mSize;
	}

	@Override
	public Object getItem(int position) {
		return mCurList.get(mStartIndex + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		position = position + mStartIndex;
		AppBean appItem = mCurList.get(position);
		ViewHolder holder;
		// Recycled views keep their child lookups in the tag, so findViewById runs only for newly
		// inflated cells.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sl_app_grid_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);

			holder.isSelected = (ImageView) convertView
					.findViewById(R.id.selected);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String packageName = appItem.getPckName();
		String activityName = appItem.getActName();
		String label = "";
		Drawable icon = null;
		try {
			PackageInfo packageInfo = mPm.getPackageInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			label = packageInfo.applicationInfo.loadLabel(
					mPm).toString();
			ComponentName componentName = new ComponentName(packageName,
					activityName);
			icon = mPm.getActivityIcon(componentName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		holder.name.setText(label);

		holder.icon.setBackgroundDrawable(icon);

		if (appItem.isSelected())
			holder.isSelected
					.setImageResource(R.drawable.sl_btn_check_on);
		else
			holder.isSelected
					.setImageResource(R.drawable.sl_btn_check_off);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		ImageView isSelected;
	}
}
