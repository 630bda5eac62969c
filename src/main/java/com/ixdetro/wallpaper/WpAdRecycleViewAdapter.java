/*
 * Binds wallpaper items to a RecyclerView through a multi-type quick adapter: each item's type
 * picks either the wallpaper cell layout or the native ad layout. convert loads the thumbnail into
 * a wallpaper cell, or asks the ad manager to fill an ad cell's container.
 */
package com.ixdetro.wallpaper;

import android.widget.ImageView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.wallpaper.model.ItemBean;
import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class WpAdRecycleViewAdapter extends BaseMultiItemQuickAdapter<WpBean, BaseViewHolder> implements LoadMoreModule {


    public WpAdRecycleViewAdapter(List<WpBean> data) {
        super(data);
        // Registration order does not matter, since each type maps to its own layout.
        addItemType(ItemBean.ADType, R.layout.gro_native_ad_item);
        addItemType(ItemBean.DataType, R.layout.wp_resource_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, WpBean item) {
        switch (item.getItemType()) {
            case ItemBean.DataType:
                ImageView coverImageView = holder.findView(R.id.cover_imgv);
                GlideUtil.loadImage(getContext(), item.thumbURL, coverImageView, R.drawable.empty_photo);
                break;
            case ItemBean.ADType:
                    GroManager.getInstance().loadNativeView(getContext(), holder.findView(R.id.ad_container));
                break;
        }
    }


    /**
     * Clears the adapter's data list in place and redraws every row.
     */
    public void clearDate() {
        getData().clear();
        notifyDataSetChanged();
    }

}
