/*
 * Base list row type shared by adapters that show multiple item types. isNativeAd marks an ad
 * placeholder row, and getItemType maps it to TYPE_AD or TYPE_NORMAL. The static helpers work on
 * lists with ads mixed in: counting ad rows, removing them, and converting a position in the mixed
 * list to a position among the real items only.
 */
package com.telrara.livewallpaper.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrara.ad.AdParseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemBean implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = 1L;
    public static final int AD_SPLIT = 7;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_AD = 1;

    public int downType;

    public boolean isNativeAd = false;

    /**
     * Being transient, adParseBean is left out of Java serialization, so a deserialized item has
     * it null.
     */
    public transient AdParseBean adParseBean;

    public String id;

    @Override
    public int getItemType() {
        return isNativeAd ? TYPE_AD : TYPE_NORMAL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    /**
     * 计算带广告的列表中广告个数
     */
    public static int adCount(List<? extends ItemBean> itemList) {
        int count = 0;
        if (itemList != null && !itemList.isEmpty()) {
            for (ItemBean item : itemList) {
                if (item.isNativeAd)
                    count++;
            }
        }
        return count;
    }

    /**
     * 剔除带广告的列表中广告
     */
    public static List<? extends ItemBean> clearAd(List<? extends ItemBean> itemList) {
        // The result is always a new list, empty for null or empty input, and the input list is
        // left unchanged.
        List<ItemBean> list = new ArrayList<>();
        if (itemList != null && !itemList.isEmpty()) {
            for (ItemBean item : itemList) {
                if (item.isNativeAd)
                    continue;
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 若有广告列表,由广告列表产生的带广告的列表中索引转为没广告列表中索引
     */
    public static int transferPosition(List<? extends ItemBean> itemList, int pos) {
        if (itemList != null && !itemList.isEmpty()) {
            int count = 0;
            // Only ad rows strictly before pos are counted. For [item, item, ad, item], pos 3 has
            // one ad before it and maps to 2. pos 2, the ad itself, also maps to 2, the index of
            // the item that follows it. A pos beyond the list size makes get throw.
            for (int i = 0; i < pos; i++) {
                if (itemList.get(i).isNativeAd)
                    count++;
            }
            pos = pos - count;
        }
        return pos;
    }

}
