/*
 * Renders one avatar item of the recommend list. It loads the node's thumb url into a square
 * image, using a small, fast request as a preview for a larger one.
 */
package com.telrara.livewallpaper.avatar;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.telrara.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RcmdSectionChildProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Type 1 separates avatar items from headers (0) and ads (2).
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_item_square_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        // Only RcmdChildNode data is expected here; any other node type throws ClassCastException.
        RcmdChildNode childNode = (RcmdChildNode) data;
        //根据thumb 设置image
        RequestBuilder<Drawable> thumbnail = Glide.with(getContext())
                .load(childNode.thumb)
                .apply(new RequestOptions().centerCrop().dontAnimate().override(120, 120));
        // The empty_photo placeholder shows until the 120x120 preview or the 360x360 image
        // arrives.
        Glide.with(getContext())
                .load(childNode.thumb)
                .thumbnail(thumbnail)
                .apply(new RequestOptions().centerCrop().dontAnimate().placeholder(R.drawable.empty_photo).override(360, 360))
                .into((ImageView) helper.getView(R.id.imageView));
    }
}
