/*
 * Base for list items shown in a multi-type adapter. isNativeAd marks an item as an ad slot, and
 * getItemType maps that flag to ADType or DataType. The static helpers count, strip or skip ad
 * slots, so a position in a mixed list can be mapped back to a data-only position.
 */
package com.ixdetro.wallpaper.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemBean implements Serializable, MultiItemEntity {

    /**
     * Number of data items between ad slots; WpBean.parse inserts one ad after every AD_SPLIT
     * entries.
     */
    public static final int AD_SPLIT = 12;
    public static final int ADType = 0, DataType = 1;

    public boolean isNativeAd;

    @Override
    public int getItemType() {
        return isNativeAd ? ADType : DataType;
    }

    public static int adCount(List<? extends ItemBean> list) {
        int count = 0;
        if (list == null || list.isEmpty()) {
            return count;
        }

        for (ItemBean item : list) {
            if (item.isNativeAd) ++count;
        }

        return count;
    }

    public static List<? extends ItemBean> clearAd(List<? extends ItemBean> list) {
        List<ItemBean> clearAdList = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return clearAdList;
        }
        for (ItemBean item : list) {
            if (item.isNativeAd) continue;
            clearAdList.add(item);
        }
        return clearAdList;
    }

    /**
     * Converts a position in the mixed list into its index among data items by subtracting the ads
     * before it. For example, with an ad at index 12, position 15 maps to 14. position must not
     * exceed the list size.
     */
    public static int transferPosition(List<? extends ItemBean> list,int position) {
        if (list == null || list.isEmpty()) {
            return position;
        }

        int adCount = 0;
        for (int i = 0; i < position; i++) {
            if (list.get(i).isNativeAd) ++adCount;
        }

        return position - adCount;
    }
}
