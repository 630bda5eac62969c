/*
 * Presents a flat list of items as rows of mNumColumns cells, each row a horizontal LinearLayout,
 * and can put native ad rows between them. When mAdInterval k is above zero, getCount adds one ad
 * row per k full rows, and getItemViewType marks which list positions are ads. getView then maps a
 * list position back to a row index or an ad index before building or rebinding the row.
 * Subclasses supply the item count and cell views. Cell clicks report the flat item index through
 * GridItemClickListener.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.utils.LogUtil;

public abstract class HeaderAdListViewBaseAdapter extends BaseAdapter {
    private Context mContext;

    private static final int DEF_AD_INTERVAL = 10;

    private static final int TYPE_LIVE = 0;
    private static final int TYPE_NATIVE_AD = 1;
    private static final int MAX_TYPE_COUNT = 2;

    private int mNumColumns; // 列数
    private int mAdInterval = 0; // 每间隔多少行加入一个广告，0 不添加广告

    /**
     * Read once from GlobalConfig at construction; it positions ads only when hasHeadAd is false.
     */
    private final int offset;

    protected String getAdKey() {
        return null;
    }

    /**
     * grid view 下，返回索引为 position 的子项的 View
     *
     * @param position 子项索引
     * @param convertView
     * @param parent
     * @return 索引等于 position 的子项的View
     */
    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * When ads are on, an override must return a non-null view even for a null convertView, since
     * getView sets a tag on the result.
     */
    protected View getAdItemView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public HeaderAdListViewBaseAdapter(Context context) {
        mContext = context;
        offset = GlobalConfig.getInstance(mContext).getListAdOffset();
    }

    /**
     * Returning true puts an ad at position 0 and at every (k+1)th position after it, and ignores
     * the top offset.
     */
    public boolean hasHeadAd() {
        return false;
    }

    public interface GridItemClickListener {
        void onGridItemClicked(View v, int position, long id);
    }

    private GridItemClickListener mGridItemClickListener;

    public final void setOnGridClickListener(GridItemClickListener l) {
        mGridItemClickListener = l;
    }

    /**
     * Forwards the flat item index, not the list position, with its id from getItemId.
     */
    private void onGridItemClicked(View v, int position) {
        if (mGridItemClickListener != null) {
            mGridItemClickListener.onGridItemClicked(v, position, getItemId(position));
        }
    }

    public final int getNumColumns() {
        return mNumColumns;
    }

    /**
     * Notifies because both the row count and the cells in each row depend on the column count.
     */
    public final void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
        notifyDataSetChanged();
    }

    /**
     * 0 turns ads off. The list is notified, as the count changes with the interval.
     */
    public void setAdInterval(int interval) {
        mAdInterval = interval;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Rows are ceil(items / columns), and only full rows earn ads. For example, 25 items, 3
        // columns and k=4 give 9 rows plus 8/4=2 ads, so 11 positions, or 12 with a head ad.
        if (mAdInterval == 0) {
            return (int) Math.ceil(getItemCount() * 1.0f / getNumColumns());
        } else {
            if (hasHeadAd()) {
                return (int) Math.ceil(getItemCount() * 1.0f / getNumColumns()) + (getItemCount() / getNumColumns()
                        / mAdInterval) + 1;
            }
            return (int) Math.ceil(getItemCount() * 1.0f / getNumColumns()) + (getItemCount() / getNumColumns()
                    / mAdInterval);
        }
    }

    public abstract int getItemCount();

    @Override
    public int getItemViewType(int position) {
        if (mAdInterval == 0) {
            return TYPE_LIVE;
        } else {
            if (hasHeadAd()) {
                // For k=4, positions 0, 5 and 10 are ads.
                return (position % (mAdInterval + 1) == 0) ? TYPE_NATIVE_AD : TYPE_LIVE;
            }

            // For offset 3 and k=4, positions 3, 8 and 13 are ads. Positions 0–2 give remainders
            // -3..-1 because Java's % keeps the sign, so they stay live rows.
            return (((position - getTopAdOffset()) % (mAdInterval + 1)) == 0) ? TYPE_NATIVE_AD : TYPE_LIVE;
        }
    }

    public int getTopAdOffset() {
        return offset;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int convertViewType = getItemViewType(position);
        switch (convertViewType) {
            case TYPE_LIVE:
                if (mAdInterval > 0) {
                    if (hasHeadAd()) {
                        // This subtracts the ads at or before this position. For k=4, position 6
                        // has ads at 0 and 5 before it, so it becomes row 4.
                        position -= position / (mAdInterval + 1) + 1;
                    } else if (position >= getTopAdOffset()) {
                        // Positions before the offset are used as the row index unchanged.
                        // Otherwise the ads between the offset and this position are subtracted.
                        // For example, offset 3, k=4 and position 6 give row 6-(0+1)=5.
                        position -= (position - getTopAdOffset()) / (mAdInterval + 1) + 1;
                    }
                }
                int childWidth = 0;
                // Each cell gets an equal share of the parent width, for example 1080/3=360. The
                // width stays 0 when neither view is available or there are no columns.
                if ((parent != null) && (mNumColumns != 0)) {
                    childWidth = parent.getWidth() / mNumColumns;
                } else if ((convertView != null) && (mNumColumns != 0)) {
                    childWidth = convertView.getWidth() / mNumColumns;
                }

                if (convertView == null) {
                    convertView = createItemRow(position, parent, childWidth);
                    convertView.setTag(R.id.list_type, TYPE_LIVE);
                } else {
                    // The tag records which branch built a recycled view, so an ad view is never
                    // rebound as a row. Every view returned here carries it, so the cast finds an
                    // Integer.
                    if (((Integer) convertView.getTag(R.id.list_type)) == TYPE_LIVE) {
                        updateItemRow(position, parent, (LinearLayout) convertView, childWidth);
                    } else {
                        convertView = createItemRow(position, parent, childWidth);
                        convertView.setTag(R.id.list_type, TYPE_LIVE);
                    }
                }
                break;
            case TYPE_NATIVE_AD:
                int itemPosition = 0;
                if (hasHeadAd()) {
                    // This counts the ads before this one. For k=4, positions 0, 5 and 10 give 0,
                    // 1 and 2, and with offset 3, positions 3 and 8 give 0 and 1.
                    itemPosition = position / (mAdInterval + 1);
                } else {
                    itemPosition = (position - getTopAdOffset()) / (mAdInterval + 1);
                }
                if (convertView == null) {
                    convertView = getAdItemView(itemPosition, convertView, parent);
                    convertView.setTag(R.id.list_type, TYPE_NATIVE_AD);
                } else {
                    if (((Integer) convertView.getTag(R.id.list_type)) == TYPE_NATIVE_AD) {
                        getAdItemView(itemPosition, convertView, parent);
                    } else {
                        convertView = getAdItemView(itemPosition, convertView, parent);
                        convertView.setTag(R.id.list_type, TYPE_NATIVE_AD);
                    }
                }
                break;
        }
        return convertView;
    }

    private LinearLayout createItemRow(int rowPosition, ViewGroup parent, int childWidth) {
        LinearLayout llItemGroup = new LinearLayout(mContext);
        llItemGroup.setOrientation(LinearLayout.HORIZONTAL);

        for (int columnPosition = 0; columnPosition < mNumColumns; columnPosition++) {
            View itemView;
            // The flat item index is row times columns plus column. For example, row 2 with 3
            // columns covers items 6, 7 and 8.
            int currentPos = mNumColumns * rowPosition + columnPosition;

            if (currentPos < getItemCount()) {
                itemView = getItemView(currentPos, null, parent);
                itemView.setVisibility(View.VISIBLE);
                getItemView(currentPos, itemView, parent).setOnClickListener(new ListItemClickListener(currentPos));
            } else {
                // Cells past the last item still get a view from getItemView with an index of
                // getItemCount or more, so subclasses must accept such indexes. The view is made
                // invisible so the last row keeps its column widths.
                itemView = getItemView(currentPos, null, parent);
                itemView.setVisibility(View.INVISIBLE);
            }

            // Added before its layout params are read, because addView gives the child default
            // params if it has none.
            llItemGroup.addView(itemView);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = childWidth;
                itemView.setLayoutParams(layoutParams);
            }
        }

        return llItemGroup;
    }

    private void updateItemRow(int rowPosition, ViewGroup parent, LinearLayout llItemGroup, int childWidth) {

        for (int columnPosition = 0; columnPosition < mNumColumns; columnPosition++) {
            int currentPos = mNumColumns * rowPosition + columnPosition;
            View itemView = llItemGroup.getChildAt(columnPosition);
            // A row with fewer children than columns, as after the column count grew, gets a plain
            // View in each missing slot.
            if (itemView == null) {
                itemView = new View(mContext);
                llItemGroup.addView(itemView);
            }

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = childWidth;
                itemView.setLayoutParams(layoutParams);
            }

            LogUtil.e(this, "updateItemRow", "currentPos: " + currentPos + " getItemCount(): " + getItemCount());

            if (currentPos < getItemCount()) {
                itemView.setVisibility(View.VISIBLE);
                itemView = getItemView(currentPos, itemView, parent);
                itemView.setOnClickListener(new ListItemClickListener(currentPos));
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the item index from the last bind. Each bind sets a new listener, so a recycled cell
     * reports its current item.
     */
    private class ListItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ListItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            onGridItemClicked(v, mPosition);
        }
    }
}
