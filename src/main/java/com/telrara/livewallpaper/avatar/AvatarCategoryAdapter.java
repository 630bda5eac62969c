/*
 * Shows avatar categories in grid cells, putting each bean's name in the text view and loading its
 * image with Glide, center-cropped and with no animation.
 */
package com.telrara.livewallpaper.avatar;

import android.widget.ImageView;

import com.telrara.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class AvatarCategoryAdapter extends BaseQuickAdapter<AvatarCategoryBean, BaseViewHolder> {
    public AvatarCategoryAdapter(List<AvatarCategoryBean> data) {
        // Each cell inflates the category item layout, which must hold the text and image ids that
        // convert looks up.
        super(R.layout.resource_item_layout_avatar_category,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AvatarCategoryBean item) {
        helper.setText(R.id.text,item.getName());
        Glide.with(getContext()).load(item.getImg()).apply(new RequestOptions().centerCrop().dontAnimate()).into((ImageView) helper.getView(R.id.image));
    }
}
