/*
 * Feeds a three-column wallpaper grid, with native ad rows mixed in, to the header-and-ad list
 * base adapter. getItemView builds or reuses a cell, sizes it from mItemHeight, and hands it to
 * setView. setView shows either a thumbnail or a native ad, depending on the item. getAdItemView
 * builds ad rows whose holder lives in the view's tag. Both size fields start at zero, so cells
 * are 0 by 0 until setItemHeight is called, and a spacing value only reaches cells inflated after
 * it is set.
 */
package com.ixdetro.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class WpAdListViewAdapter extends HeaderAdListViewBaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The caller's list, stored without copying, so clearDate empties it for the caller as well.
     */
    private List<WpBean> mData;
    private int mItemHeight = 0;
    private int mSpacingSize = 0;

    public WpAdListViewAdapter(Context context,  List<WpBean> data) {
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
        return i;
    }


    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null) {

            // Inflated without a parent, so the params set below, not the layout's own, decide the
            // cell size.
            convertView = mInflater.inflate(R.layout.wp_resource_item, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            // Height is mItemHeight*524/340, so a 340 wide cell is 524 tall. This is set when the
            // view is inflated and again whenever it is reused.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(mItemHeight, (int)(mItemHeight*524f/340f)));

            // The column within a row of three. With mSpacingSize 20, column 0 gets padding
            // 14,4,10,0, column 1 gets 10,4,10,0 and column 2 gets 10,4,14,0, so neighbours sit 20
            // apart and both outer edges keep 14.
            int orderMode = position%3;
            if (orderMode == 0) {
                convertView.setPadding(14, 4, mSpacingSize / 2, 0);
            } else if (orderMode == 1) {
                convertView.setPadding(mSpacingSize / 2, 4,mSpacingSize / 2 , 0);
            } else if (orderMode == 2) {
                convertView.setPadding(mSpacingSize / 2, 4, 14, 0);
            }

            // Makes the image fill the whole cell.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.imageView.setLayoutParams(frameLayoutParams);

        } else {
            holder = (ViewHolder) convertView.getTag();
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp != null) {
                lp.height = (int)(mItemHeight*524f/340f);
                convertView.setLayoutParams(lp);
            }
        }

        setView(holder, position, convertView);

        return convertView;
    }

    private void setView(final ViewHolder holder, final int position, View view) {

        // A position past the end of the data returns early and leaves the reused cell as it was.
        if (position >= mData.size()) {
            return;
        }
        WpBean wpBean = mData.get(position);

        // Puts the placeholder in first, so a reused cell does not keep showing its previous
        // wallpaper.
        Glide.with(mContext).load(R.drawable.empty_photo).into(holder.imageView);

        // Ad items show the native ad container and the tag. Other items hide the container
        // entirely and make the tag INVISIBLE, which keeps its space in the layout. Both branches
        // set both views, so a reused cell carries no state from the other kind.
        if(wpBean.isNativeAd){
            GroManager.getInstance().loadNativeView(mContext,holder.adContainer);
            holder.adContainer.setVisibility(View.VISIBLE);
            holder.adTagView.setVisibility(View.VISIBLE);
        }else {
            GlideUtil.loadImage(mContext, wpBean.thumbURL, holder.imageView, R.drawable.empty_photo);
            holder.adContainer.setVisibility(View.GONE);
            holder.adTagView.setVisibility(View.INVISIBLE);
        }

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

    public void setItemHeight(int imageHeight) {
        // Returns early when the height is unchanged, so no refresh is needed. A new value forces
        // a rebind, and reused cells take the new height in getItemView.
        if (imageHeight == mItemHeight) {
            return;
        }
        mItemHeight = imageHeight;
        notifyDataSetChanged();
    }

    public void setSpacingSize(int spacingSize) {
        // Has no effect on existing cells and triggers no refresh, because the value is read only
        // when a cell is inflated.
        mSpacingSize = spacingSize;
    }

    public void onAdClick() {
    }

    @Override
    protected View getAdItemView(int position, View convertView, ViewGroup parent) {
        // The ad view is wrapped in a LinearLayout and starts GONE until updateAdView shows it with
        // its ad. updateAdView reads child 0, so it must stay first.
        if(convertView == null)
        {
            LinearLayout layout = new LinearLayout(parent.getContext());
            convertView = layout;

            // Inflated against the wrapper without attaching, so it gets LinearLayout params
            // before addView.
            ViewGroup adView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item_gdtnativead, layout, false);
            AdViewHolder holder = new AdViewHolder(adView);
            adView.setTag(holder);
            adView.setVisibility(View.GONE);
            layout.addView(adView);
        }


        // Runs on every call, for new and reused rows, so the native ad is requested again each
        // time the row is bound.
        updateAdView((ViewGroup) ((LinearLayout)convertView).getChildAt(0));


        return convertView;

    }

    private void updateAdView(ViewGroup adViewGroup) {
        // Relies on the holder stored as the tag in getAdItemView.
        AdViewHolder holder = (AdViewHolder)adViewGroup.getTag();
        GroManager.getInstance().loadNativeView(mContext, holder.adContainer);
        // Shows the row after the load request, undoing the GONE set when the row was created.
        adViewGroup.setVisibility(View.VISIBLE);
    }

    class AdViewHolder {
        FrameLayout adContainer;


        AdViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


}
