/*
 * Marks list items as either native-ad slots or data rows, and gives static helpers that count the
 * ad slots, remove them from a list, and map a position in a mixed list to an index in the ad-free
 * list. The adapters register layouts under ADType and DataType, and getItemType picks between
 * them for each item.
 */
package com.jaldanex.live.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ItemBean extends LitePalSupport implements Serializable, MultiItemEntity {
    @Column(ignore = true)
    public static final int ADType = 1;
    public static final int DataType = 0;

    public static final int AD_SPLIT = 12;

    /**
     * LitePal excludes this field from persistence because of ignore, so the flag exists only in
     * memory; true makes getItemType return ADType.
     */
    @Column(ignore = true)
    public boolean isNativeAd;

    @Override
    public int getItemType() {
        return isNativeAd ? ADType : DataType;
    }

    public static int adCount(List<? extends ItemBean> data) {
        int count = 0;
        if (data != null && !data.isEmpty()) {
            for (ItemBean itemBean : data) {
                if (itemBean.isNativeAd) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns a new list of the non-ad items in their original order; a null or empty input gives
     * an empty list, not null.
     */
    public static List<? extends ItemBean> clearAd(List<? extends ItemBean> data) {
        List<ItemBean> beanList = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (ItemBean itemBean : data) {
                if (itemBean.isNativeAd) {
                    continue;
                }
                beanList.add(itemBean);
            }
        }
        return beanList;
    }

    /**
     * 将包含广告的item的position转换为不带广告的下标
     */
    public static int transferPosition(List<? extends ItemBean> data, int position) {
        // A null or empty list returns position unchanged.
        int result = position;
        if (data != null && !data.isEmpty()) {
            int adCount = 0;
            // Only ads before position are counted, so ads at or after it don't shift the result.
            // Example: with [data, ad, data, data] and position 3, one ad is found and 2 is
            // returned. A position larger than the list size makes get throw.
            for (int i = 0; i < position; i++) {
                ItemBean itemBean = data.get(i);
                if (itemBean.isNativeAd) {
                    adCount++;
                }
            }
            result = position - adCount;
        }
        return result;
    }
}
