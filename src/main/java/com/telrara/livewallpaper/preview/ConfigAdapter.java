/*
 * Binds a list of maps to preview_config_item rows, one map per row, reusing recycled row views
 * through a ViewHolder kept in the view's tag.
 */
package com.telrara.livewallpaper.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the picture lists: each map holds "itemImg" (the current picture), "titleName" and
 * "describleName".
 */
public class ConfigAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, so the caller's later changes to the list show once the adapter is told
	 * to refresh.
	 */
	private List<HashMap<String, Object>> mData;

	public ConfigAdapter(Context context, List<HashMap<String, Object>> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.preview_config_item, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.imgView);
			holder.tittleTV = (TextView) convertView.findViewById(R.id.itemName);
			holder.desTV = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = mData.get(position);
		// The values are cast on read: a value of the wrong type throws ClassCastException, while
		// a missing key gives null, which clears the picture or text.
		holder.iv.setImageBitmap((Bitmap) item.get("itemImg"));
		holder.tittleTV.setText((String) item.get("titleName"));
		holder.desTV.setText((String) item.get("describleName"));
		return convertView;
	}
}
