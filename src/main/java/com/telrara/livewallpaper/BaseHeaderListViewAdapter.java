/*
 * Fills a column grid with wallpaper cells only, with no ad slots or ad tag, by overriding
 * getItemView of HeaderAdListViewBaseAdapter. getItemView inflates a new cell or reuses an old one
 * and sizes it from mItemHeight. setView then fills in the name, rank and thumbnail from the bean
 * at that position, and shows the downloaded marker only when the download database has content
 * for the bean's id. setItemHeight rebinds the grid when the height changes; setSpacingSize does
 * not.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;

import java.util.List;

public class BaseHeaderListViewAdapter extends HeaderAdListViewBaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so changes the caller makes to the list show after
	 * notifyDataSetChanged.
	 */
	private List<WallpaperBean> mData;
	private MyWallpaperDbAdapter mDb;

	private int mItemHeight = 0;
	private int mSpacingSize = 0;
	private LayoutInflater mInflater;

	public BaseHeaderListViewAdapter(Context context, List<WallpaperBean> data, MyWallpaperDbAdapter db) {
		super(context);
		mContext = context;
		mData = data;
		mDb = db;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A null parent drops the layout's root params, so they are set explicitly: width is
			// mItemHeight and height keeps a 340:524 ratio, so 340 gives 524.
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(mItemHeight,
					(int) (mItemHeight * 524f / 340f)));

			// Outer columns get 14 on their outside edge. With 2 columns, position 1 counts as
			// last because (1+1)%2 == 0.
			if (position % getNumColumns() == 0) {
				convertView.setPadding(14, 16, mSpacingSize / 2, 0);

			} else if ((position + 1) % getNumColumns() == 0) {
				convertView.setPadding(mSpacingSize / 2, 16, 14, 0);

			} else {
				convertView.setPadding(mSpacingSize / 2, 16, mSpacingSize / 2, 0);

			}

			holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused cell takes the current height; its row has already set the width.
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			if (lp != null) {
				lp.height = (int) (mItemHeight * 524f / 340f);
				convertView.setLayoutParams(lp);
			}
		}
		setView(holder, position);

		return convertView;
	}

	private void setView(final ViewHolder holder, int position) {
		// A position past the end of the list returns early and leaves the cell's old content in
		// place.
		if (position >= mData.size()) {
			return;
		}
		WallpaperBean bean = mData.get(position);
		String id = bean.getId();
		String name = bean.getName();
		String imgid = bean.getImgid();
		int rank = bean.getRank();
		holder.nameText.setText(name);
		holder.rankText.setText(rank + "");

		boolean hasContent = mDb.hasContent(id);
		if (hasContent) {
			holder.isDownloadedImg.setVisibility(View.VISIBLE);
		} else {
			holder.isDownloadedImg.setVisibility(View.GONE);
		}
		GlideUtil.loadImage(mContext, imgid, holder.thumbImg, R.drawable.empty_photo);
	}

	public void setItemHeight(int itemHeight) {
		if (itemHeight == mItemHeight)
			return;
		mItemHeight = itemHeight;
		// Reused cells take the new height only when they are rebound, so a notify is needed.
		notifyDataSetChanged();
	}

	public void setSpacingSize(final int spacing) {
		this.mSpacingSize = spacing;

	}

	class ViewHolder {

		ImageView thumbImg;
		TextView nameText;
		TextView rankText;
		ImageView isDownloadedImg;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
