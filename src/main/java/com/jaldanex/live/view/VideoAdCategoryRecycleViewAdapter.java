/*
 * Binds CategoryBean rows, some of which are native-ad slots. Each row's getItemType selects
 * either the ad layout, filled by GroManager, or the category layout showing its name and cover
 * image. clearDate empties the backing list and redraws.
 */
package com.jaldanex.live.view;

import com.ixdetro.glide.GlideUtil;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jaldanex.live.model.CategoryBean;
import com.jaldanex.live.model.ItemBean;

import java.util.List;

public class VideoAdCategoryRecycleViewAdapter extends BaseMultiItemQuickAdapter<CategoryBean, BaseViewHolder> implements LoadMoreModule {

    public VideoAdCategoryRecycleViewAdapter(List<CategoryBean> data) {
        super(data);
        // These keys must match the values getItemType returns, or a row has no layout to inflate.
        addItemType(ItemBean.ADType, R.layout.gro_native_ad_item);
        addItemType(ItemBean.DataType, R.layout.jaldanex_category_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        switch (item.getItemType()) {
            case ItemBean.ADType:
                GroManager.getInstance().loadNativeView(getContext(), helper.findView(R.id.ad_container));
                break;
            case ItemBean.DataType:
                // The "" prefix makes a null name show as the text "null" rather than passing null
                // to setText.
                helper.setText(R.id.category_tv, "" + item.getName());
                GlideUtil.loadImage(getContext(), item.getCover(), helper.findView(R.id.cover_imgv));
                break;
        }
    }

    public void clearDate() {
        getData().clear();
        notifyDataSetChanged();
    }
}
