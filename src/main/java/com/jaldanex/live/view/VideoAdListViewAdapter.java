/*
 * Supplies resource thumbnails in three columns to the header-and-ad base adapter, with ads in two
 * places: resources flagged isNativeAd show a native ad over their own cell, and the base
 * adapter's ad positions get a separate wrapped ad view. getItemView inflates and sizes a cell
 * once, then setView fills the cover and sets the ad parts on every bind. The caller supplies the
 * size and spacing. The list is kept by reference, so clearDate also empties it for the caller.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.jaldanex.live.model.ResourceBean;

import java.util.List;

public class VideoAdListViewAdapter extends HeaderAdListViewBaseAdapter {

  private List<ResourceBean> mData;
  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * Cell width in pixels, from which the taller height is derived; it is 0 until setItemHeight is
   * called.
   */
  private int mItemHeight = 0;
  private int mSpacingSize = 0;

  public VideoAdListViewAdapter(Context ctx, List<ResourceBean> data) {
    super(ctx);
    mContext = ctx;
    mData = data;
    mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public void clearDate() {
    mData.clear();
    this.notifyDataSetChanged();
  }

  @Override
  public Object getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position ;
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  @Override
  protected View getItemView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.jaldanex_resource_item, null);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
      // The width is mItemHeight and the height keeps a 340:524 ratio. For example, 170 gives
      // (int)(170 * 524 / 340) = 262. Padding is fixed at inflation.
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mItemHeight, (int) (mItemHeight * 524.0f / 340.0f));
      convertView.setLayoutParams(lp);
      // 340*524
      if (position % 3 == 0) {
        convertView.setPadding(14, 4, mSpacingSize / 2, 0);
      } else if (position %3 == 1) {
        convertView.setPadding(mSpacingSize / 2, 4, mSpacingSize/2, 0);
      } else if (position%3 == 2) {
        convertView.setPadding(mSpacingSize / 2, 4, 14, 0);
      }
      FrameLayout.LayoutParams imagelp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      viewHolder.imageView.setLayoutParams(imagelp);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
      // A reused cell takes the current height; its row has already set the width.
      ViewGroup.LayoutParams lp = convertView.getLayoutParams();
      if (lp != null) {
        lp.height = (int) (mItemHeight * 524.0f / 340.0f);
        convertView.setLayoutParams(lp);
      }
    }
    setView(viewHolder, position, convertView);
    return convertView;
  }

  static class ViewHolder {

    ImageView imageView;
    View adTagView;
    FrameLayout adContainer;
    public int position;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  private void setView(ViewHolder holder, int position, View view) {
    if (position >= mData.size()) return;
    ResourceBean bean = mData.get(position);
    GlideUtil.loadImage(mContext, bean.getCoverURL(), holder.imageView, R.drawable.empty_photo);
    // Both branches set both visibilities, because a recycled cell would otherwise keep the
    // previous item's ad state. The tag becomes INVISIBLE rather than GONE, so it keeps its space.
    if (bean.isNativeAd) {
      holder.adContainer.setVisibility(View.VISIBLE);
      holder.adTagView.setVisibility(View.VISIBLE);
      GroManager.getInstance().loadNativeView(mContext, holder.adContainer);
    } else {
      holder.adContainer.setVisibility(View.GONE);
      holder.adTagView.setVisibility(View.INVISIBLE);
    }
  }

  public void setItemHeight(int height) {
    // An unchanged height skips the refresh; a new height reaches recycled cells through the else
    // branch of getItemView.
    if (height == mItemHeight) {
      return;
    }
    mItemHeight = height;
    this.notifyDataSetChanged();
  }

  public void setSpacingSize(int size) {
    // Padding is set only at inflation and no refresh is requested, so a new spacing affects only
    // cells inflated afterwards.
    mSpacingSize = size;
  }

  @Override
  protected View getAdItemView(int position, View contentView, ViewGroup parent) {
    if (contentView == null) {
      // the ad layout is wrapped in a LinearLayout; its first child is the ad view
      LinearLayout layout = new LinearLayout(parent.getContext());
      contentView = layout;
      ViewGroup adView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
          R.layout.home_list_item_gdtnativead, layout, false);
      adView.setTag(new AdViewHolder(adView));
      adView.setVisibility(View.GONE);
      layout.addView(adView);
    }
    ViewGroup view = (ViewGroup) ((LinearLayout) contentView).getChildAt(0);
    updateAdView(view);
    return contentView;
  }

  private void updateAdView(ViewGroup view) {
    // The whole inner ad view is handed to GroManager, not the holder's container as in the
    // category adapter.
    GroManager.getInstance().loadNativeView(mContext, view);
  }

  class AdViewHolder {

    View adContainer;

    AdViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  public void onAdClick() {
  }

}
