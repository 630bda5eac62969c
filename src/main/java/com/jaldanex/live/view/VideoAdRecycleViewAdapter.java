/*
 * Binds ResourceBean rows with the same ad/data split as the category adapter, but the data layout
 * shows only the cover image from getCoverURL. Ad rows get a native ad view loaded into
 * ad_container.
 */
package com.jaldanex.live.view;

import com.ixdetro.glide.GlideUtil;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jaldanex.live.model.ItemBean;
import com.jaldanex.live.model.ResourceBean;

import java.util.List;

public class VideoAdRecycleViewAdapter extends BaseMultiItemQuickAdapter<ResourceBean, BaseViewHolder> implements LoadMoreModule {

    public VideoAdRecycleViewAdapter(List<ResourceBean> data) {
        super(data);
        addItemType(ItemBean.ADType, R.layout.gro_native_ad_item);
        addItemType(ItemBean.DataType, R.layout.jaldanex_resource_item);
    }

    public void clearDate() {
        // The list is cleared in place, so no item-level positions exist to report and a full
        // notifyDataSetChanged is used.
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceBean item) {
        switch (item.getItemType()) {
            case ItemBean.ADType:
                // Runs on every bind, so a recycled holder loads a fresh native view each time it
                // is rebound.
                GroManager.getInstance().loadNativeView(getContext(), helper.findView(R.id.ad_container));
                break;
            case ItemBean.DataType:
                GlideUtil.loadImage(getContext(), item.getCoverURL(), helper.findView(R.id.cover_imgv));
                break;
        }
    }

}
