package com.ixdetro.wallpaper;

import android.widget.ImageView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Multi-type wallpaper adapter. Type 0 is a native ad slot and type 1 a wallpaper thumbnail.
 */
public class WpAdRecycleViewAdapter extends BaseMultiItemQuickAdapter<WpBean, BaseViewHolder> implements LoadMoreModule {


    public WpAdRecycleViewAdapter(List<WpBean> data) {
        super(data);
        addItemType(0, R.layout.gro_native_ad_item);
        addItemType(1, R.layout.wp_resource_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, WpBean mWpBean) {
        // There is no default branch, so item types other than 0 and 1 are left unbound.
        switch (mWpBean.getItemType()) {
            case 1:
                ImageView coverImageView = holder.findView(R.id.cover_imgv);
                GlideUtil.loadImage(getContext(), mWpBean.thumbURL, coverImageView, R.drawable.empty_photo);
                break;
            case 0:
                    GroManager.getInstance().loadNativeView(getContext(), holder.findView(R.id.ad_container));
                break;
        }
    }


    /**
     * Empties the adapter's list in place and redraws every row.
     */
    public void clearDate() {
        getData().clear();
        notifyDataSetChanged();
    }

}
