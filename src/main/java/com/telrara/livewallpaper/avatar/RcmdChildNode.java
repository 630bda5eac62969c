/*
 * Leaf entry of the recommend list holding one avatar's data. The shown child provider reads only
 * thumb. childNode is never assigned, so getChildNode returns null.
 */
package com.telrara.livewallpaper.avatar;

import com.telrara.livewallpaper.data.user.UserBean;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class RcmdChildNode extends BaseNode {
    private List<BaseNode> childNode;
    public long time;
    public String desc;
    public String id;
    public String name;
    public int view;
    public int rank;
    public String thumb;
    public UserBean user;
    public int favorites;
    public int ncos;

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
