/*
 * Models a product item and builds a sectioned list for display from one JSON object. parse copies
 * eleven string keys into private fields, which are read through getters and setters. parseList
 * runs parse over the "new" and "data" arrays and places each non-empty group after a header bean
 * whose listType is 0. Content beans keep the default listType of 1, so a consumer tells headers
 * from items by that field alone.
 */
package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaoBaoBean {

    // 1 for a content item, 0 for a section title
    public int listType = 1;
    private String spm_p;
    private String h5Url;
    private String title;
    private String priceYuan;
    private String price;
    private String nid;
    private String isOnSale;
    private String quantity;
    private String priceFen;
    private String imgUrl;
    private String sold30daysQuantity;

    public void setSpm_p(String spm_p) {
        this.spm_p = spm_p;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriceYuan(String priceYuan) {
        this.priceYuan = priceYuan;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setPriceFen(String priceFen) {
        this.priceFen = priceFen;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSold30daysQuantity(String sold30daysQuantity) {
        this.sold30daysQuantity = sold30daysQuantity;
    }

    public String getSpm_p() {
        return spm_p;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceYuan() {
        return priceYuan;
    }

    public String getPrice() {
        return price;
    }

    public String getNid() {
        return nid;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPriceFen() {
        return priceFen;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSold30daysQuantity() {
        return sold30daysQuantity;
    }

    /**
     * Missing keys become empty strings, so every field holds a string after parsing. Prices and
     * quantities stay as text and are never converted to numbers.
     */
    public static TaoBaoBean parse(JSONObject obj) {
        TaoBaoBean bean = new TaoBaoBean();
        bean.spm_p = obj.optString("spm_p");
        bean.h5Url = obj.optString("h5Url");
        bean.title = obj.optString("title");
        bean.priceYuan = obj.optString("priceYuan");
        bean.price = obj.optString("price");
        bean.nid = obj.optString("nid");
        bean.isOnSale = obj.optString("isOnSale");
        bean.quantity = obj.optString("quantity");
        bean.priceFen = obj.optString("priceFen");
        bean.imgUrl = obj.optString("imgUrl");
        bean.sold30daysQuantity = obj.optString("sold30daysQuantity");
        return bean;
    }

    /**
     * A null input gives an empty list. For example, two "new" entries and three "data" entries
     * produce seven beans: a header, the two new items in source order, a second header, then the
     * three data items in random order.
     */
    public static List<TaoBaoBean> parseList(JSONObject jsonObject) {
        List<TaoBaoBean> list = new ArrayList<>();
        if (jsonObject == null) return list;
        String newTitle = jsonObject.optString("newtitle");
        JSONArray newArr = jsonObject.optJSONArray("new");
        JSONArray dataArr = jsonObject.optJSONArray("data");
        List<TaoBaoBean> newData = new ArrayList<>();
        List<TaoBaoBean> dataData = new ArrayList<>();
        if (newArr != null) {
            for (int i = 0; i < newArr.length(); i++) {
                newData.add(TaoBaoBean.parse(newArr.optJSONObject(i)));
            }
        }
        if (dataArr != null) {
            for (int i = 0; i < dataArr.length(); i++) {
                dataData.add(TaoBaoBean.parse(dataArr.optJSONObject(i)));
            }
            // The shuffle runs on every call, so parsing the same JSON twice can order the data
            // section differently. The new section is never shuffled.
            Collections.shuffle(dataData);
        }
        // A section with no items gets no header, so an empty result means both arrays were
        // missing or had no entries.
        if (!newData.isEmpty()) {
            TaoBaoBean taoBaoBean = new TaoBaoBean();
            // The first header's title comes from newtitle, while the second header is given a
            // fixed empty title.
            taoBaoBean.title = newTitle;
            taoBaoBean.listType = 0;
            list.add(taoBaoBean);
            list.addAll(newData);
        }
        if (!dataData.isEmpty()) {
            TaoBaoBean taoBaoBean = new TaoBaoBean();
            taoBaoBean.title = "";
            taoBaoBean.listType = 0;
            list.add(taoBaoBean);
            list.addAll(dataData);
        }
        return list;
    }
}
