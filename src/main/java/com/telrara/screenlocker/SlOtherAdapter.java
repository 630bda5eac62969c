/*
 * Backs a list of app shortcuts and shows each AppItem's icon and name. On first display an icon
 * is looked up through PackageManager from the item's package and activity names and stored on the
 * item, so later rows reuse it. Removal goes through remove_position: setRemove records an index,
 * and remove deletes that entry and resets the marker to -1. addItem and remove notify the list
 * view, while setListDate only swaps the list reference.
 */
package com.telrara.screenlocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import java.util.List;

public class SlOtherAdapter extends BaseAdapter {
	private Context context;
	private PackageManager pm;
	/**
	 * The caller's own list object, so addItem and remove change the caller's list too.
	 */
	public List<AppItem> appList;
	boolean isVisible = true;
	/**
	 * A value of -1 means no removal is pending; remove does nothing until setRemove supplies an
	 * index of 0 or more.
	 */
	public int remove_position = -1;

	public SlOtherAdapter(Context context, List<AppItem> channnelLst) {
		this.context = context;
		this.appList = channnelLst;
		pm = context.getPackageManager();
	}

	public int getCount() {
		return appList == null ? 0 : appList.size();
	}

	public AppItem getItem(int position) {
		return appList != null ? appList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads appList directly; getCount reports 0 for a null list, so rows are requested only
		// while a list is present.
		final AppItem appItem = appList.get(position);
		ViewHolder iview = null;
		// Rows are recycled: a new row stores its ViewHolder as the view tag, and a reused row
		// reads it back.
		if (convertView == null) {
			iview = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.sl_shortcut_other_item, null);
			iview.icon = (ImageView) convertView.findViewById(R.id.drag_icon);
			iview.name = (TextView) convertView.findViewById(R.id.drag_text);
			convertView.setTag(iview);
		} else {
			iview = (ViewHolder) convertView.getTag();
		}
		String pkgName = appItem.getPkgName();
		String activityName = appItem.getActivityName();
		String appName = appItem.getName();
		// If the lookup fails the item keeps a null icon, so the lookup repeats each time the row
		// is shown and the row's background is cleared.
		if(appItem.getIcon() == null){
			Drawable icon = getAppIcon(pkgName, activityName);
			appItem.setIcon(icon);
		}
		Drawable icon = appItem.getIcon();
		if(icon != null){
			iview.icon.setBackgroundDrawable(icon);
		} else {
			iview.icon.setBackgroundDrawable(null);
		}
		
		iview.name.setText(appName);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}

	/**
	 * Returns null when the component is not found or when any other exception is thrown.
	 */
	private Drawable getAppIcon(String pkgName,String activityName) {
		Drawable icon = null;
		try {
			ComponentName cn = new ComponentName(pkgName, activityName);
			icon = pm.getActivityIcon(cn);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return icon;
	}

	public List<AppItem> getChannnelLst() {
		return appList;
	}
	
	public void addItem(AppItem channel) {
		appList.add(channel);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		remove_position = position;
		remove();
	}

	public void remove() {
		if (remove_position >= 0) {
			appList.remove(remove_position);
			remove_position = -1;
			notifyDataSetChanged();
		}
	}

	public void setListDate(List<AppItem> list) {
		// Does not call notifyDataSetChanged, so the caller must call it for the list to refresh.
		appList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * This flag is only stored and returned within this class.
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
}
