/*
 * Feeds category tiles, with native ad rows mixed in, to the header-and-ad list base adapter.
 * getItemView builds or reuses a tile, sizes it, and passes it to setView to fill in the name and
 * cover. getAdItemView wraps an ad layout and asks the ad manager to load into it. Every view
 * keeps its holder in its tag, so a reused view skips the lookup. Both size fields start at zero,
 * so tiles are 0 by 0 until setItemHeight is called.
 */
package com.ixdetro.wallpaper;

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
import com.ixdetro.wallpaper.model.CategoryBean;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CommonUtil;

import java.util.List;

public class WpAdCategoryListViewAdapter extends HeaderAdListViewBaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Holds the caller's list without copying, so clearDate empties the caller's list too, and any
     * outside change shows up in getItemCount.
     */
    private List<CategoryBean> mData;

    /**
     * Tile width in pixels; the tile height is derived from it. It stays zero until setItemHeight
     * is called.
     */
    private int mItemHeight = 0;
    /**
     * Gap between two neighbouring tiles, split half to each tile's inner side; it is read only
     * when a cell is inflated.
     */
    private int mSpacingSize = 0;


    public WpAdCategoryListViewAdapter(Context context,  List<CategoryBean> data) {
        super(context);
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearDate()
    {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null) {

            // Inflated with no parent, so the layout root's own params are dropped and the params
            // set below decide the cell size.
            convertView = mInflater.inflate(R.layout.jaldanex_category_item, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Width is mItemHeight and height is mItemHeight*480/640, so 320 gives a 320x240 tile.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(mItemHeight, (int)(mItemHeight*480f/640f)));

            // Even positions get a fixed 14px outer left padding and odd ones a 14px outer right
            // padding. The inner side gets half the spacing, so two neighbouring tiles are a full
            // mSpacingSize apart. This is fixed at inflation.
            if (CommonUtil.isEven(position)) {
                convertView.setPadding(14, 16, mSpacingSize / 2, 0);
            } else {
                convertView.setPadding(mSpacingSize / 2, 16, 14, 0);
            }
            // Makes the cover image fill its parent in both directions.
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.imageView.setLayoutParams(relativeLayoutParams);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell takes the current height; its row has already set the width.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp != null) {
                lp.height = (int)(mItemHeight*480f/640f);
                convertView.setLayoutParams(lp);
            }
        }

        setView(holder, position);

        return convertView;
    }

    private void setView(final ViewHolder holder, final int position) {

        // A position past the end of the data returns early and leaves the reused cell's old title
        // and image in place.
        if (position >= mData.size()) {
            return;
        }
        CategoryBean categoryBean = mData.get(position);

        // Appending an empty string turns a null name into the text "null" instead of failing.
        holder.titleView.setText(categoryBean.name + "");

        GlideUtil.loadImage(mContext, categoryBean.cover, holder.imageView);
    }

    static class ViewHolder {
        ImageView imageView;
        TextView titleView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    public void setItemHeight(int imageHeight) {
        // An unchanged height returns early, so no refresh is needed. A new height triggers
        // notifyDataSetChanged, and reused cells pick up the new height in getItemView.
        if (imageHeight == mItemHeight) {
            return;
        }
        mItemHeight = imageHeight;
        notifyDataSetChanged();
    }

    /**
     * Triggers no refresh, and the value is used only when a cell is inflated, so cells that
     * already exist keep their old padding.
     */
    public void setSpacingSize(int spacingSize) {
        mSpacingSize = spacingSize;
    }

    public interface UserAvatarListener {
        void scanOtherUI(String uid);
    }

    public void onAdClick() {
    }

    @Override
    protected View getAdItemView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            // A plain LinearLayout wraps the ad view. On reuse, the cast and getChildAt(0) below
            // depend on convertView being this wrapper.
            LinearLayout layout = new LinearLayout(parent.getContext());
            convertView = layout;

            // Inflating with the wrapper as root but not attached gives the ad view LinearLayout
            // params; addView then attaches it.
            ViewGroup adView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item_gdtnativead, layout, false);
            AdViewHolder holder = new AdViewHolder(adView);
            // The holder must be in the tag before updateAdView runs, because updateAdView reads
            // it back from this view.
            adView.setTag(holder);
            adView.setVisibility(View.GONE);
            layout.addView(adView);
        }


        // Runs for new and reused rows alike, so a native ad is requested into the container again
        // each time the row is bound.
        updateAdView((ViewGroup) ((LinearLayout)convertView).getChildAt(0));


        return convertView;

    }

    private void updateAdView(ViewGroup adViewGroup) {
        // Relies on the holder stored as the tag in getAdItemView.
        AdViewHolder holder = (AdViewHolder)adViewGroup.getTag();
        GroManager.getInstance().loadNativeView(mContext, holder.adContainer);
    }

    class AdViewHolder {
        FrameLayout adContainer;


        AdViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
