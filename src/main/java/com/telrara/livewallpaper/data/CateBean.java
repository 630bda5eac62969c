/*
 * Builds category records from server JSON and can keep one of them in shared preferences. parse
 * walks a JSON array and hands each element to parseBean, which copies nine fields through the
 * setters. The two pref methods share the "search_banner" key. Gson matches stored JSON to fields
 * by name, so renaming a field makes older stored values come back with that field null or 0.
 */
package com.telrara.livewallpaper.data;

import android.content.Context;

import com.telrara.livewallpaper.manager.PrefManager;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category record read from the server JSON. saveSearchBannerToPref and readSearchBannerFromPref keep one instance
 * as Gson JSON under the pref key "search_banner".
 */
public class CateBean implements Serializable {
    private String _id;
    private String name;
    private String cover;
    private String ecover;
    private String hcover;
    private String ncover;
    private int rank;
    private String type;
    private String value;

    /**
     * 解析CateBean 的JSONArray
     * parse JSONArray from net to List<CateBean>
     */
    public static List<CateBean> parse(JSONArray jsonArray) {
        // The list is filled in array order. A JSONException from get ends the loop early, and the
        // beans built so far are still returned.
        List<CateBean> cateBeanList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                CateBean cateBean = parseBean((JSONObject) jsonArray.get(i));
                // parseBean's result is added as is, with no null check here.
                cateBeanList.add(cateBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cateBeanList;
    }

    public static CateBean parseBean(JSONObject jsonObject) {
        try {
            // The opt getters return "" for a missing string key and 0 for a missing "rank", so a
            // sparse object still yields a bean rather than an error.
            String id = jsonObject.optString("_id");
            String name = jsonObject.optString("name");
            String cover = jsonObject.optString("cover");
            String ecover = jsonObject.optString("ecover");
            String hcover = jsonObject.optString("hcover");
            String ncover = jsonObject.optString("ncover");
            int rank = jsonObject.optInt("rank");
            String type = jsonObject.optString("type");
            String value = jsonObject.optString("value");
            CateBean bean = new CateBean();
            bean.set_id(id);
            bean.setName(name);
            bean.setCover(cover);
            bean.setEcover(ecover);
            bean.setHcover(hcover);
            bean.setNcover(ncover);
            bean.setRank(rank);
            bean.setValue(value);
            bean.setType(type);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveSearchBannerToPref(Context context, CateBean cate) {
        Gson gson = new Gson();
        String cateJson = gson.toJson(cate);
        // Each save overwrites the previous banner stored under the same key.
        PrefManager.getInstance().setStringToPrefs(context, "search_banner", cateJson);
    }

    public static CateBean readSearchBannerFromPref(Context context) {
        // With nothing stored, cateJson is null and Gson returns null, so callers must handle a
        // null bean.
        String cateJson = PrefManager.getInstance().getStringFromPrefs(context, "search_banner", null);
        Gson gson = new Gson();
        return gson.fromJson(cateJson, CateBean.class);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getEcover() {
        return ecover;
    }

    public void setEcover(String ecover) {
        this.ecover = ecover;
    }

    public String getHcover() {
        return hcover;
    }

    public void setHcover(String hcover) {
        this.hcover = hcover;
    }

    public String getNcover() {
        return ncover;
    }

    public void setNcover(String ncover) {
        this.ncover = ncover;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
