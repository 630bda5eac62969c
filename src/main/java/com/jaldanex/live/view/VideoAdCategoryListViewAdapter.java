/*
 * Feeds a two-column list of categories to the header-and-ad base adapter, which asks for the item
 * count, for ordinary cells through getItemView and for ad cells through getAdItemView. Ordinary
 * cells are inflated once, sized from mItemHeight and padded by column, then setView fills them
 * with the category name and cover. The caller sets the size and spacing. The list is kept by
 * reference, not copied, so clearDate also empties the caller's list.
 */
package com.jaldanex.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.jaldanex.live.model.CategoryBean;

import java.util.List;

public class VideoAdCategoryListViewAdapter extends HeaderAdListViewBaseAdapter {

  private List<CategoryBean> mData;
  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * Cell width in pixels, from which the height is also derived; it stays 0 until setItemHeight
   * runs, so new cells are 0 by 0 until then.
   */
  private int mItemHeight = 0;
  /**
   * Gap between the two columns in pixels; each cell beside the gap takes half of it.
   */
  private int mSpacingSize = 0;

  public VideoAdCategoryListViewAdapter(Context ctx, List<CategoryBean> data) {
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
    // Ids equal positions, so an item's id changes when the list is reordered or shrinks.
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
      convertView = mInflater.inflate(R.layout.jaldanex_category_item, null);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
      // The width is mItemHeight and the height keeps a 640:480 ratio. For example, 320 gives
      // (int)(320 * 480 / 640) = 240. Padding is set only when a view is inflated, so recycled
      // views keep it.
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mItemHeight, (int) (mItemHeight * 480.0f / 640.0f));
      convertView.setLayoutParams(lp);
      // 480*640
      if (CommonUtil.isEven(position)) {
        convertView.setPadding(14, 16, mSpacingSize / 2, 0);
      } else {
        convertView.setPadding(mSpacingSize / 2, 16, 14, 0);
      }
      RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      viewHolder.imageView.setLayoutParams(imagelp);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
      // A reused cell takes the current height; its row has already set the width.
      ViewGroup.LayoutParams lp = convertView.getLayoutParams();
      if (lp != null) {
        lp.height = (int) (mItemHeight * 480.0f / 640.0f);
        convertView.setLayoutParams(lp);
      }
    }
    setView(viewHolder, position);
    return convertView;
  }

  static class ViewHolder {

    ImageView imageView;
    TextView titleView;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  private void setView(ViewHolder holder, int position) {
    // A position past the end of the list returns early, leaving the recycled cell with its old
    // content.
    if (position >= mData.size()) return;
    CategoryBean bean = mData.get(position);
    // Concatenation turns a null name into the text "null" instead of throwing.
    holder.titleView.setText("" + bean.getName());
    GlideUtil.loadImage(mContext, bean.getCover(), holder.imageView);
  }

  public void setItemHeight(int height) {
    // An unchanged height returns early, so no relayout is requested.
    if (height == mItemHeight) {
      return;
    }
    mItemHeight = height;
    this.notifyDataSetChanged();
  }

  public void setSpacingSize(int size) {
    // No refresh is requested here, and padding is set only at inflation, so a new spacing reaches
    // only cells inflated afterwards.
    mSpacingSize = size;
  }

  @Override
  protected View getAdItemView(int position, View contentView, ViewGroup parent) {
    if (contentView == null) {
      // the ad layout is wrapped in a LinearLayout; its first child holds the AdViewHolder
      LinearLayout layout = new LinearLayout(parent.getContext());
      contentView = layout;
      ViewGroup adView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
          R.layout.home_list_item_gdtnativead, layout, false);
      // The holder is stored on the inner ad view's tag. updateAdView reads it back for both new
      // and recycled wrappers.
      adView.setTag(new AdViewHolder(adView));
      adView.setVisibility(View.GONE);
      layout.addView(adView);
    }
    ViewGroup view = (ViewGroup) ((LinearLayout) contentView).getChildAt(0);
    updateAdView(view);
    return contentView;
  }

  private void updateAdView(ViewGroup view) {
    AdViewHolder holder = (AdViewHolder) view.getTag();
    GroManager.getInstance().loadNativeView(mContext, holder.adContainer);
  }

  class AdViewHolder {

    FrameLayout adContainer;

    AdViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  public void onAdClick() {

  }

  public interface UserAvatarListener {

    public void scanOtherUI(String uid);
  }
}
