/*
 * Binds a mixed grid of avatar thumbnails and native ad cells: each AvatarBean's item type picks a
 * layout, and convert fills that layout. Type 0 cells load the thumb URL with Glide, showing a
 * smaller pass first and then the final image, while type 1 cells hand their ad container to
 * GroManager. The isDetail flag, fixed at construction, sets how large the final image is decoded.
 * Implementing LoadMoreModule gives the owning screen a paging hook that fires as the user nears
 * the end of the list.
 */
package com.telrara.livewallpaper.avatar;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class HotAvatarAdapter extends BaseMultiItemQuickAdapter<AvatarBean, BaseViewHolder> implements LoadMoreModule {
    private boolean isDetail;

    public HotAvatarAdapter(List<AvatarBean> data, boolean isDetail) {
        super(data);
        this.isDetail = isDetail;
        // These codes must match what AvatarBean.getItemType returns: 1 is an ad cell and 0 an
        // avatar; any other type has no layout registered here.
        addItemType(1, R.layout.gro_native_ad_item);
        addItemType(0, R.layout.resource_item_layout_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, AvatarBean item) {
        /* 获取单个条目的数据类型 */
        int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                // With a null or empty thumb URL no image request is made for this cell.
                if (!TextUtils.isEmpty(item.getThumb())) {

                    // Detail mode: a 240x240 crop shows first, then the full image replaces it at
                    // its natural size, centre-cropped.
                    if (isDetail) {
                        // 详情：要求更高清
                        Glide.with(getContext())
                                .load(item.getThumb())
                                .thumbnail(Glide.with(getContext())
                                        .load(item.getThumb())
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .dontAnimate().override(240, 240)))
                                .apply(new RequestOptions()
                                        .dontAnimate()
                                        .placeholder(R.drawable.empty_photo)
                                        .centerCrop())
                                .into((ImageView) helper.getView(R.id.cover_imgv));

                    } else {
                        // Grid mode: a 120x120 pass appears first, then a 240x240 crop, so grid
                        // cells stay at a fixed small decode size.
                        Glide.with(getContext())
                                .load(item.getThumb())
                                .thumbnail(Glide.with(getContext())
                                        .load(item.getThumb())
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .dontAnimate().override(120, 120)))
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.empty_photo).dontAnimate().override(240, 240))
                                .into((ImageView) helper.getView(R.id.cover_imgv));
                    }
                }
                break;
            case 1:
                // The ad cell's FrameLayout is passed as the parent for GroManager.loadNativeView
                // on every bind of that position.
                FrameLayout adBox = helper.getView(R.id.ad_container);
                GroManager.getInstance().loadNativeView(getContext(), adBox);
                break;
            default:
                break;
        }

    }
}
