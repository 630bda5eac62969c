/*
 * Renders section header rows of the recommend list by copying a header node's title, day and
 * month into three text views.
 */
package com.telrara.livewallpaper.avatar;

import com.telrara.livewallpaper.R;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RcmdSectionHeaderProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Type 0 separates headers from avatar items (1) and ads (2).
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_title;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        // The cast throws ClassCastException for any node that is not an RcmdHeadNode.
        RcmdHeadNode entity = (RcmdHeadNode) data;
        helper.setText(R.id.tv_title, entity.title)
                .setText(R.id.tv_day, entity.day)
                .setText(R.id.tv_month, entity.month);

    }
}
