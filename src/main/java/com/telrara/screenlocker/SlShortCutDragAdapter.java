/*
 * Adapter for a fixed-slot shortcut grid whose appList holds real AppItems first and blank
 * placeholders, with an empty package name, after them. Adding fills the first blank slot,
 * removing appends a fresh blank, and exchange inserts then deletes, so each keeps the list length
 * unchanged and the blanks trailing. Every change calls notifyDataSetChanged so the grid redraws.
 * getView builds each cell and loads app icons lazily, caching them on the items.
 */
package com.telrara.screenlocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.List;

public class SlShortCutDragAdapter extends BaseAdapter
{
	private static final String TAG = "DragAdapter";
	private boolean isItemShow = false;
	private boolean isChanged = false;
	private Context context;
	private int holdPosition;

	private TextView item_text;

	private ImageView item_icon;
	public List<AppItem> appList;
	boolean isVisible = true;
	/**
	 * Index waiting for removal; -1 means none, and remove sets it back to -1 after use.
	 */
	public int remove_position = -1;

	public SlShortCutDragAdapter(Context context,
			List<AppItem> appList)
	{
		this.context = context;
		this.appList = appList;
	}

	public int getCount()
	{
		return appList == null ? 0 : appList.size();
	}

	/**
	 * Counts entries from the start until the first one with an empty package name, e.g. [A, B,
	 * blank, C] gives 2; this relies on blanks only trailing.
	 */
	public int getRealCount()
	{
		int count = 0;
		if (appList != null)
		{
			for (AppItem appItem : appList)
			{
				if (!TextUtils.isEmpty(appItem.getPkgName()))
					count++;
				else
					break;
			}
		}
		return count;
	}

	public AppItem getItem(int position)
	{
		return appList != null ? appList.get(position) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		LogUtil.e(this, "position=" + position + "count= " + getCount());
		
		View view = LayoutInflater.from(context).inflate(R.layout.sl_shortcut_drag_item, null);
		item_icon = (ImageView) view.findViewById(R.id.drag_icon);
		AppItem appItem = getItem(position);
		
		if (appItem != null)
		{
			// The icon is looked up once and stored on the item; if the lookup fails, null is
			// stored and the lookup runs again on the next call.
			if (appItem.getIcon() == null)
			{
				appItem.setIcon(getAppIcon(appItem.getPkgName(), appItem.getActivityName()));
			}

			item_icon.setBackgroundDrawable(appItem.getIcon());
			// Blank slots hide the delete badge.
			if (TextUtils.isEmpty(appItem.getPkgName()))
			{
				view.findViewById(R.id.drag_icon_delete)
						.setVisibility(View.GONE);
			}
		}

		return view;
	}

	private Drawable getAppIcon(String pkg, String cls)
	{
		Drawable icon = null;
		try
		{
			PackageManager manager = context.getPackageManager();
			ComponentName cn = new ComponentName(pkg, cls);
			icon = manager.getActivityIcon(cn);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
		return icon;
	}

	public void addItem(AppItem channel)
	{
		// Replaces the first blank slot and keeps the size: with realCount 2 in a five-slot list,
		// the blank at index 2 is removed and the new item is inserted there.
		int realCount = getRealCount();
		appList.remove(realCount);
		appList.add(realCount, channel);
		this.notifyDataSetChanged();
	}

	public void exchange(int dragPostion, int dropPostion)
	{
		holdPosition = dropPostion;
		AppItem dragItem = getItem(dragPostion);
		LogUtil.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
		// 向后移动：先插入到目标位置之后，再删除原位置
		if (dragPostion < dropPostion)
		{
			// For [A,B,C,D,E] with drag 1 and drop 3: adding at 4 gives [A,B,C,D,B,E], then
			// removing index 1 gives [A,C,D,B,E], so B ends at index 3.
			appList.add(dropPostion + 1, dragItem);
			appList.remove(dragPostion);
		}
		// 向前移动：先插入到目标位置，原位置因此后移一位
		else
		{
			// For drag 3 and drop 1: adding at 1 gives [A,D,B,C,D,E], then removing index 4 gives
			// [A,D,B,C,E].
			appList.add(dropPostion, dragItem);
			appList.remove(dragPostion + 1);
		}
		isChanged = true;
		this.notifyDataSetChanged();
	}

	public List<AppItem> getList()
	{
		return appList;
	}

	public void setRemove(int position)
	{
		remove_position = position;
		remove();
	}

	public void remove()
	{
		if (remove_position >= 0)
		{
			// The removed entry is balanced by a blank appended at the end, so the size stays the
			// same and blanks stay trailing.
			appList.remove(remove_position);
			appList.add(SlShortcutActivity
					.getBlankAppItem(context));
			remove_position = -1;
			this.notifyDataSetChanged();
		}
	}

	public void setListDate(List<AppItem> list)
	{
		// The given list itself is kept and padded in place with blanks up to five entries, e.g.
		// three items get two blanks; no notifyDataSetChanged is made here.
		appList = list;
		if (appList != null)
		{
			for (int i = appList.size(); i < 5; i++)
			{
				appList.add(SlShortcutActivity
						.getBlankAppItem(context));
			}
		}
	}

	public boolean isVisible()
	{
		return isVisible;
	}

	public void setVisible(boolean visible)
	{
		isVisible = visible;
	}

	public void setShowDropItem(boolean show)
	{
		isItemShow = show;
	}
}
