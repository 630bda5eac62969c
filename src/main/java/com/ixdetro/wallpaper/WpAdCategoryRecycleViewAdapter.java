/*
 * Binds category items to a RecyclerView through a multi-type quick adapter, where each item's
 * type picks either the category cell layout or the native ad layout. convert fills a category
 * cell with its name and cover image. For an ad cell, it asks the ad manager to load a native ad
 * into the cell's container.
 */
package com.ixdetro.wallpaper;

import android.widget.ImageView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.wallpaper.model.CategoryBean;
import com.ixdetro.wallpaper.model.ItemBean;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class WpAdCategoryRecycleViewAdapter extends BaseMultiItemQuickAdapter<CategoryBean, BaseViewHolder> implements LoadMoreModule {


    public WpAdCategoryRecycleViewAdapter(List<CategoryBean> data) {
        super(data);
        addItemType(ItemBean.DataType, R.layout.jaldanex_category_item);
        addItemType(ItemBean.ADType, R.layout.gro_native_ad_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryBean item) {
        switch (item.getItemType()) {
            case ItemBean.DataType:
                holder.setText(R.id.category_tv,item.name);
                GlideUtil.loadImage(getContext(), item.cover, holder.<ImageView>findView(R.id.cover_imgv));
                break;
            case ItemBean.ADType:
                GroManager.getInstance().loadNativeView(getContext(), holder.findView(R.id.ad_container));
                break;
        }
    }

    /**
     * Empties the adapter's own data list in place and redraws.
     */
    public void clearDate() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts only the data items.
        return getData().size();
    }

    public interface LoadMore {
        void loadMore();
    }
}
