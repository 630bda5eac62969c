/*
 * A serializable list entry that carries one item's display fields, counts and author, and reports
 * itself to a multi-type adapter under the fixed view type 222.
 */
package com.telrara.livewallpaper.avatar;

import com.telrara.livewallpaper.data.user.UserBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class Level1Item implements MultiItemEntity, Serializable {
    public String id;
    public String name;
    public String thumb;
    public String desc;
    public int ncos;
    public int favorites;
    public int rank;
    public int view; //播放次数
    public UserBean user; //作者
    public long time; //发布时间
    public int parentPos;



    @Override
    public int getItemType() {
        // The constant type lets a multi-item adapter choose this entry's layout.
        return 222;
    }
}
