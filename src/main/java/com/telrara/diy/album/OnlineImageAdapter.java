/*
 * Feeds a grid of online image thumbnails below the header handled by HeaderAdListViewBaseAdapter.
 * Each data item becomes a square cell of mItemHeight pixels, and Glide loads the item's thumbUrl
 * into it. The owner sets the cell size and column spacing: setItemHeight redraws on change, while
 * setSpacingSize only affects cells inflated afterwards. Cell views are recycled through a
 * ViewHolder stored as each view's tag.
 */
package com.telrara.diy.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;

import java.util.List;

public class OnlineImageAdapter extends HeaderAdListViewBaseAdapter {
    private Context mContext;
    private List<DiyOnlineImageBean> mData;
    private LayoutInflater mInflater;
    /**
     * Side of each square cell in pixels; it stays 0 until setItemHeight is called.
     */
    private int mItemHeight = 0;
    private int mSpacingSize = 0;

    public OnlineImageAdapter(Context ctx, List<DiyOnlineImageBean> data) {
        super(ctx);
        mContext = ctx;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Padding is set only when a view is inflated. A recycled view keeps the padding of the
        // position it was first created for and takes the current item height.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_pull_refresh_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Square cell: width and height both take mItemHeight.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mItemHeight, mItemHeight);

            convertView.setLayoutParams(params);
            // Outer columns get a fixed 14 px edge and half the spacing on the inner side; middle
            // columns get half the spacing on both sides. With 3 columns, position 3 is in the
            // first column and position 5 in the last.
            if (position % getNumColumns() == 0) {
                convertView.setPadding(14, 16, mSpacingSize / 2, 0);
            } else if ((position + 1) % getNumColumns() == 0) {
                convertView.setPadding(mSpacingSize / 2, 16, 14, 0);
            } else {
                convertView.setPadding(mSpacingSize / 2, 16, mSpacingSize / 2, 0);
            }

            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The thumbnail fills the padded cell.
            holder.thumbImg.setLayoutParams(imgParams);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell takes the current height; its row has already set the width.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp != null) {
                lp.height = mItemHeight;
                convertView.setLayoutParams(lp);
            }
        }
        setView(holder, position);
        return convertView;
    }

    protected void setView(final ViewHolder h, int position) {
        // Positions past the data list leave the cell's previous image as it was.
        if (position < mData.size()) {
            DiyOnlineImageBean data = mData.get(position);
            // Loads this item's thumbnail into the recycled image view, passing empty_photo as the
            // fallback drawable.
            GlideUtil.loadImage(mContext, data.thumbUrl, h.thumbImg, R.drawable.empty_photo);
        }
    }

    public void setItemHeight(int height) {
        // Only a real change triggers notifyDataSetChanged, so repeated calls with the same height
        // do not rebind the grid.
        if (height != mItemHeight) {
            mItemHeight = height;
            notifyDataSetChanged();
        }
    }

    public void setSpacingSize(int spacingSize) {
        // No refresh happens here, because the value is read only when a cell is inflated.
        this.mSpacingSize = spacingSize;
    }

    /**
     * Holds a cell's views, filled by ButterKnife through the generated binder.
     */
    class ViewHolder {
        @Bind(R.id.img_view)
        ImageView thumbImg;
        @Bind(R.id.selected_btn)
        ImageButton selectBtn;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
