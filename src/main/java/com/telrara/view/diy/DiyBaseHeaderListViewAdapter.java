/*
 * Adapter for a grid of DIY wallpaper cells laid out by its base class as header-list rows.
 * getItemView inflates or reuses a cell, sizes it from mItemHeight (used as the width) at a
 * 340:524 width-to-height ratio, and pads it by column parity. setView then fills the cell from
 * the DiyWallpaperBean at that position: name, rank label, downloaded badge, thumbnail and author
 * avatar. The avatar click opens that author's home page. setItemHeight and setSpacingSize must be
 * called before rows bind, since both start at 0.
 */
package com.telrara.view.diy;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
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
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.CommonUtil;

import java.util.List;

public class DiyBaseHeaderListViewAdapter extends
		HeaderAdListViewBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private MyWallpaperDbAdapter mDb;
	/**
	 * Held by reference, not copied, so the caller's list and this adapter see the same items;
	 * clearDate empties that shared list.
	 */
	private List<DiyWallpaperBean> mData;
	
	/**
	 * Serves as the cell width, with the height derived from it; a value of 0 gives zero-sized
	 * cells.
	 */
	private int mItemHeight = 0;
	private int mSpacingSize = 0;

	public DiyBaseHeaderListViewAdapter(Context ctx,
                                        List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
		super(ctx);
		mContext = ctx;
		mData = data;
		mDb = db;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void clearDate(){
		mData.clear();
		notifyDataSetChanged();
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
	protected View getItemView(final int position, View convertView,
                               ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.diy_lwp_list_item, null);
			holder = new ViewHolder();
			
    		// For example, a width of 200 gives a height of (int)(200 * 524 / 340) = 308.
    		ViewGroup.LayoutParams itemParam = new ViewGroup.LayoutParams(mItemHeight, (int) (mItemHeight * 524.0F / 340.0F));
    		// A recycled convertView takes the current height below.
    		convertView.setLayoutParams(itemParam);
			
			holder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
			// The thumbnail fills the whole cell, so the cell's layout params alone decide its
			// size.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.thumbImg.setLayoutParams(layoutParams);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.hotText = (TextView) convertView.findViewById(R.id.diy_works_hot_tv);

			holder.isDownloadedImg = (ImageView) convertView.findViewById(R.id.isDownloadedImg);
			
			holder.userAvatar = (ImageView) convertView.findViewById(R.id.diy_user_avatar);
			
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

		// Even positions take 14px on the left and half the spacing on the right; odd positions
		// mirror this. It is set on every bind, as a recycled row may hold another position.
		if (CommonUtil.isEven(position)) {
			convertView.setPadding(14, 16, mSpacingSize / 2, 0);
		} else {
			convertView.setPadding(mSpacingSize / 2, 16, 14, 0);
		}

		setView(holder, position);
		return convertView;
	}

	private void setView(ViewHolder holder, int position) {
		// A position past the end of the list leaves the holder showing whatever it last bound.
		if (position < mData.size()) {
			final DiyWallpaperBean bean = mData.get(position);
			String id = bean.getId();
			String name = bean.getName();
			String imgid = bean.getThumb();
			String avatar = "";
			if(bean.user!=null)
				avatar = bean.user.avatar;
		
			holder.nameText.setText(name);
			int rank = bean.getRank();
			// Ranks under 1000 all show one fixed label instead of the number; 999 shows the
			// label, while 1000 shows "1000".
			if(rank<1000)
			{
				holder.hotText.setText("＜1000");
			}
			else
			{
				holder.hotText.setText(rank+"");
			}
			
			// The badge is read from the database on every bind, so it follows downloads made
			// since the row was last shown.
			boolean isDownloaded = mDb.hasContent(id);
			if (isDownloaded) {
				holder.isDownloadedImg.setVisibility(View.VISIBLE);
			} else {
				holder.isDownloadedImg.setVisibility(View.GONE);
			}
			GlideUtil.loadImage(mContext, imgid, holder.thumbImg, R.drawable.empty_photo);
			// A missing user or an empty avatar URL both load the bundled circle placeholder.
			if(TextUtils.isEmpty(avatar)){
				GlideUtil.loadImageShape(mContext,R.drawable.boy_sample_circle, holder.userAvatar, 0);
			}else
			GlideUtil.loadImageShape(mContext,avatar,R.drawable.boy_sample_circle, holder.userAvatar, 0,0);
			// A new listener is made on each bind, capturing this position's bean so that a
			// recycled view opens the right user. A click does nothing when the bean has no user,
			// and the cast needs the adapter to have been built with a FragmentActivity context.
			holder.userAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bean.user!=null)
					UserHomeFragment.launch((FragmentActivity) mContext, bean.user);
					
				}
			});
		}
	}
	
	class ViewHolder{
		ImageView thumbImg;
		TextView nameText;
		TextView hotText;
		ImageView isDownloadedImg;
		ImageView userAvatar;
	}
	
	public void setItemHeight(int itemHeight) {
		// An unchanged value returns early and avoids a needless full rebind.
		if (itemHeight == mItemHeight) { return; }
		mItemHeight = itemHeight;
		notifyDataSetChanged();
	}
	
	/**
	 * No refresh is triggered; the new spacing shows only as rows are next bound.
	 */
	public void setSpacingSize(int spacing) {
		mSpacingSize = spacing;
	}

}
