/*
 * Sends each node to one of three providers by item type. The header and ad providers span the
 * full grid row, while child avatars take one cell each. LoadMoreModule adds paged loading at the
 * end of the list.
 */
package com.telrara.livewallpaper.avatar;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

/**
 * Recommend list: section headers (0) over their avatars (1), with ad slots (2) between sections.
 */
public class RcmdAdapter extends BaseNodeAdapter implements LoadMoreModule {

    public RcmdAdapter() {
        super();
        addFullSpanNodeProvider(new RcmdSectionHeaderProvider());
        addNodeProvider(new RcmdSectionChildProvider());
        addFullSpanNodeProvider(new RcmdSectionAdProvider());
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        // Any node that is neither a head node nor a child node gets type 2, the ad provider, so a
        // new node class falls through to it.
        if (node instanceof RcmdHeadNode) {
            return 0;
        } else if (node instanceof RcmdChildNode) {
            return 1;
        }
        return 2;
    }
}
