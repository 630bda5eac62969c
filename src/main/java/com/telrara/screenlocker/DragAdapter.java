/*
 * Feeds a grid of tool entries whose cells are square, each one screen width divided by the column
 * count. getView inflates a fresh cell for every position and picks the icon by type. Types 0 to 3
 * are widget entries drawn in an open or closed state, type 4 is an app entry with its own
 * drawable, and types 5 and 6 use a plain icon resource. exchange moves an item during dragging,
 * and calling setRemove then remove first blanks a cell's label and then takes the item out.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlScreenDensity;

import java.util.List;

public class DragAdapter<T extends SlToolBean> extends BaseAdapter {

	private boolean isItemShow = false;
	private Context mContext;
	private int mScreenWidth;
	public List<T> mToolList;

	boolean isVisible = true;
	private ImageView mItemImg;
	private TextView mItemText;
	public int remove_position = -1;
	public int mColumn = 3;

	private static final String TAG = "DragAdapter";
	
	private int holdPosition;

	
	public DragAdapter(Context ctx, List<T> list) {
		super();
		this.mContext = ctx;
		this.mToolList = list;
		mScreenWidth = SlScreenDensity.getScreenWidth(ctx);
	}
	
	public void setColumns(int col) {
		mColumn = col;
	}

	@Override
	public int getCount() {
		return mToolList == null ? 0 : mToolList.size();
	}

	@Override
	public T getItem(int position) {
		return mToolList == null || mToolList.size() == 0 ? null : mToolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.sl_unlock_tool_panel_item, null);     
		// With a 1080 px wide screen and 3 columns, each cell is 360 by 360 px; a change from
		// setColumns applies to cells bound after it.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(mScreenWidth / mColumn, mScreenWidth / mColumn);
		view.setLayoutParams(param);
		mItemImg = (ImageView) view.findViewById(R.id.toolImg);
		mItemText = (TextView) view.findViewById(R.id.toolText);
		T toolBean = getItem(position);
		
		String name = toolBean.getName();
		
		if (!TextUtils.isEmpty(name)) {
			mItemText.setVisibility(View.VISIBLE);
			mItemText.setText(toolBean.getName());
		} else {
			mItemText.setVisibility(View.GONE);
		}
		
		
		int toolType = toolBean.getType();
		switch (toolType) {
			case 0:
				setViews(mItemImg, mItemText, toolBean);
				break;
			case 1:
				setViews(mItemImg, mItemText, toolBean);
				break;
			case 2:
				setViews(mItemImg, mItemText, toolBean);
				break;
			case 3:
				setViews(mItemImg, mItemText, toolBean);
				break;
			case 4:
				// Type 4 must be an SlToolAppBean and types 0 to 3 an SlToolWidgetBean, or the
				// casts throw ClassCastException.
				SlToolAppBean app = (SlToolAppBean) toolBean;
				mItemImg.setImageDrawable(app.getIconDrawable());
				break;
			case 5:
			case 6:
				mItemImg.setImageResource(toolBean.getIconResId());
				break;
			default :
				break;
		}
		
		// The cell chosen by setRemove keeps its icon but shows no label until remove clears the
		// mark.
		if (remove_position == position) {
			mItemText.setText("");
		}
		return view;
	}
	private void setViews(ImageView img, TextView tv, SlToolBean toolBean) {
		// A true status shows the open icon with blue text; false shows the normal icon with white
		// text.
		boolean status = ((SlToolWidgetBean) toolBean).getStatus();
		if (!status) {
			img.setImageResource(toolBean.getIconResId());
			tv.setTextColor(mContext.getResources().getColor(
					R.color.text_white));
		} else {
			img.setImageResource(((SlToolWidgetBean) toolBean)
					.getIconResOpenId());
			tv.setTextColor(mContext.getResources().getColor(R.color.text_blue));
		}
	}
		
	public void addItem(T toolBean) {
		mToolList.add(toolBean);
		notifyDataSetChanged();
	}
	
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		T dragItem = getItem(dragPostion);
		LogUtil.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		// Moving B from 1 to 3 in [A,B,C,D,E] inserts at 4, giving [A,B,C,D,B,E], then removes
		// index 1, giving [A,C,D,B,E]; moving D from 3 to 1 inserts at 1 and removes index 4,
		// giving [A,D,B,C,E].
		if (dragPostion < dropPostion) {

			mToolList.add(dropPostion + 1, dragItem);
			mToolList.remove(dragPostion);
		} else {
			mToolList.add(dropPostion, dragItem);
			mToolList.remove(dragPostion + 1);
		}
		notifyDataSetChanged();
	}
	public List<T> getToolList() {
		return mToolList;
	}
	
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}
	public T remove() {
		// Needs a prior setRemove with a valid index; the mark is reset to -1 after the removal.
		T item = mToolList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
		return item;
	}
	public void setListDate(List<T> list) {
		// Unlike addItem, this does not notify the grid, so callers have to refresh it themselves.
		mToolList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean visible) {
		isVisible = visible;
	}
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
