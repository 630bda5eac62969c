/*
 * Fills a column grid with wallpaper cells and native-ad slots by overriding getItemView and
 * getAdItemView of HeaderAdListViewBaseAdapter. Each wallpaper cell keeps its child views in a
 * ViewHolder stored as the view's tag, and setView fills that holder from the bean at the position
 * and from the download database. Cell size comes from mItemHeight, which setItemHeight changes
 * with a full rebind. Ad slots load their content through GroManager every time they are bound.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;

import java.util.List;

public class BaseHeaderAdListViewAdapter extends HeaderAdListViewBaseAdapter {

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

	public BaseHeaderAdListViewAdapter(Context context, List<WallpaperBean> data, MyWallpaperDbAdapter db) {
		super(context);
		this.mContext = context;
		this.mData = data;
		this.mDb = db;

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
			// Inflating with a null parent drops the layout's root params, so they are set
			// explicitly: width is mItemHeight and height keeps a 340:524 ratio. For example, 200
			// gives 200*524/340 = 308.2, which is truncated to 308.
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(mItemHeight,
					(int) (mItemHeight * 524f / 340f)));

			// Padding is fixed when the cell is inflated: 14 on the grid's outer edges and half
			// the spacing between cells. With 3 columns, position 0 is first, position 2 is last
			// because (2+1)%3 == 0, and position 1 is inner.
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
		setView(holder, position, convertView);

		return convertView;
	}

	@Override
	protected View getAdItemView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = new LinearLayout(parent.getContext());
			// Inflated against the wrapper to get its params but not attached, then added as the
			// wrapper's only child, which updateAdView reaches through getChildAt(0).
			final ViewGroup adView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item_gdtnativead, (LinearLayout) convertView, false);
			adView.setTag(new AdViewHolder(adView));
			// The ad view starts GONE, so an ad slot takes no space until updateAdView shows it.
			adView.setVisibility(View.GONE);
			((LinearLayout) convertView).addView(adView);
		}

		// Runs for new and reused slots alike, so each bind reloads the native ad.
		updateAdView((ViewGroup) ((LinearLayout) convertView).getChildAt(0));

		return convertView;
	}

	private void updateAdView(ViewGroup adView) {
		GroManager.getInstance().loadNativeView(mContext, adView);
		adView.setVisibility(View.VISIBLE);
	}

	public void onAdClick() {
	}

	private void setView(final ViewHolder holder, int position, View convertView) {
		// A position past the end of the list keeps the cell's previous content.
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

		// The downloaded marker follows this lookup only for beans that are not native ads.
		boolean hasContent = mDb.hasContent(id);
		GlideUtil.loadImage(mContext, imgid, holder.thumbImg, R.drawable.empty_photo);
		// Native-ad beans show the ad tag and hide the rank, hot icon and download marker.
		if (!bean.isNativeAd) {
			holder.adTagView.setVisibility(View.INVISIBLE);
			holder.rankText.setVisibility(View.VISIBLE);
			holder.isDownloadedImg.setVisibility(View.VISIBLE);
			holder.hotIcon.setVisibility(View.VISIBLE);
			if (hasContent) {
				holder.isDownloadedImg.setVisibility(View.VISIBLE);
			} else {
				holder.isDownloadedImg.setVisibility(View.GONE);
			}
		} else {
			holder.adTagView.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.INVISIBLE);
			holder.isDownloadedImg.setVisibility(View.GONE);
			holder.hotIcon.setVisibility(View.INVISIBLE);
		}
	}

	public void setItemHeight(int itemHeight) {
		// An unchanged value returns early, which avoids a needless full rebind.
		if (itemHeight == mItemHeight)
			return;
		mItemHeight = itemHeight;
		notifyDataSetChanged();
	}

	public void setSpacingSize(final int spacing) {
		// No rebind happens here, so only cells inflated after this call get the new padding.
		this.mSpacingSize = spacing;

	}

	class ViewHolder {

		ImageView thumbImg;
		TextView nameText;
		TextView rankText;
		ImageView isDownloadedImg;
		View adTagView;
		View hotIcon;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	class AdViewHolder {

		View adContainer;

		AdViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
