/*
 * Adapter for a grid of the user's own DIY works, built like the list adapter but from a different
 * cell layout. getItemView inflates or reuses a cell, sizes it from mItemHeight used as the width,
 * and pads it by column parity. setView then shows the name, rank label, downloaded badge,
 * thumbnail and a mark for works that are not published. setItemHeight rebinds the rows when the
 * size changes; setSpacingSize only stores the value for later binds.
 */
package com.telrara.view.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.utils.CommonUtil;

import java.util.List;

public class DiyBaseHeaderListViewAdapter2 extends
		HeaderAdListViewBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private MyWallpaperDbAdapter mDb;
	/**
	 * The caller's list, kept by reference; items the caller adds show after notifyDataSetChanged.
	 */
	private List<DiyWallpaperBean> mData;
	
	/**
	 * Used as the cell width; the height is derived from it at each bind, and 0 yields empty
	 * cells.
	 */
	private int mItemHeight = 0;
	private int mSpacingSize = 0;

	public DiyBaseHeaderListViewAdapter2(Context ctx,
                                         List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
		super(ctx);
		mContext = ctx;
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
	protected View getItemView(int position, View convertView,
                               ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			// Inflated without a parent, so the cell's size comes only from the layout params set
			// next.
			convertView = mInflater.inflate(R.layout.diy_works_list_item, null);
			holder = new ViewHolder();
			
    		// Height is width times 524/340; for example, 170 gives 262.
    		ViewGroup.LayoutParams itemParam = new ViewGroup.LayoutParams(mItemHeight, (int) (mItemHeight * 524.0F / 340.0F));
    		convertView.setLayoutParams(itemParam);
			
			holder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
			// Making the thumbnail fill its parent lets the cell's own params decide its size.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.thumbImg.setLayoutParams(layoutParams);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.hotText = (TextView) convertView.findViewById(R.id.diy_works_hot_tv);
			// This holder adds the secret mark and has no avatar view.
			holder.secretIv = (ImageView) convertView.findViewById(R.id.secretMark);
			holder.isDownloadedImg = (ImageView) convertView.findViewById(R.id.isDownloadedImg);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused cell takes the current height; its row has already set the width.
			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
			if (lp != null) {
				lp.height = (int) (mItemHeight * 524.0F / 340.0F);
				convertView.setLayoutParams(lp);
			}
		}

		// Even positions pad 14px left and half spacing right; odd positions mirror this. It is
		// set on every bind, as a recycled row may hold another position.
		if (CommonUtil.isEven(position)) {
			convertView.setPadding(14, 16, mSpacingSize / 2, 0);
		} else {
			convertView.setPadding(mSpacingSize / 2, 16, 14, 0);
		}

		setView(holder, position);
		return convertView;
	}

	private void setView(ViewHolder holder, int position) {
		// Positions past the list end keep the holder's previous content.
		if (position < mData.size()) {
			DiyWallpaperBean bean = mData.get(position);
			String id = bean.getId();
			String name = bean.getName();
			String imgid = bean.getThumb();

			holder.nameText.setText(name);
			// The database is queried by id on each bind, so the badge tracks downloads made while
			// the grid is open.
			boolean isDownloaded = mDb.hasContent(id);
			if (isDownloaded) {
				holder.isDownloadedImg.setVisibility(View.VISIBLE);
			} else {
				holder.isDownloadedImg.setVisibility(View.GONE);
			}
			int rank = bean.getRank();
			// Any rank below 1000 shows one fixed label; 1000 and above show the number itself.
			if(rank<1000)
			{
				holder.hotText.setText("＜1000");
			}
			else
			{
				holder.hotText.setText(rank+"");
			}
			// Published works hide the mark and unpublished ones show it; both branches set
			// visibility, so recycled views never keep a stale state.
			boolean isPublish = bean.isPublish();
			if (isPublish) {
				holder.secretIv.setVisibility(View.GONE);
			} else {
				holder.secretIv.setVisibility(View.VISIBLE);
			}
			GlideUtil.loadImage(mContext, imgid, holder.thumbImg, R.drawable.empty_photo);
		}
	}
	
	class ViewHolder{
		ImageView thumbImg;
		TextView nameText;
		TextView hotText;
		ImageView isDownloadedImg;
		ImageView secretIv;
	}
	
	public void setItemHeight(int itemHeight) {
		// The same size returns early, skipping a full rebind.
		if (itemHeight == mItemHeight) { return; }
		mItemHeight = itemHeight;
		notifyDataSetChanged();
	}
	
	/**
	 * Applied only as rows are next bound; nothing is refreshed here.
	 */
	public void setSpacingSize(int spacing) {
		mSpacingSize = spacing;
	}

}
