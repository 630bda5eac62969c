/*
 * Marks an ad row in the recommend list. It has no children and returns null.
 */
package com.telrara.livewallpaper.avatar;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class RcmdAdNode extends BaseNode {

   @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
