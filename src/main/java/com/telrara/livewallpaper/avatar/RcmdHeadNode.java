/*
 * Section header of the recommend list. It holds a title, day and month text, plus the child nodes
 * listed under it.
 */
package com.telrara.livewallpaper.avatar;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class RcmdHeadNode extends BaseNode {
    public boolean isAd = false;
    private List<BaseNode> childNode;
    public String title;
    public String day;
    public String month;


    public RcmdHeadNode( List<BaseNode> childNode,String title ,String day ,String month ){
        // The given list is stored as is, so later changes to it show up under this header.
        this.childNode = childNode;
        this.title = title;
        this.day = day;
        this.month = month;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
