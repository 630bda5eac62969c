/*
 * Holds one wallpaper category (id, name, cover) read from JSON, and parse turns a JSON array of
 * objects into a list of these beans, one per element and in array order.
 */
package com.ixdetro.wallpaper.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBean extends ItemBean {
    public String id;

    public String name;

    public String cover;

    /**
     * A JSONException ends the loop early, and the beans built up to that point are still
     * returned.
     */
    public static List<CategoryBean> parse(JSONArray array) {
        List<CategoryBean> list = new ArrayList<CategoryBean>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = (JSONObject) array.get(i);
                CategoryBean item = new CategoryBean(jsonObj);
                list.add(item);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return list;
    }

    public CategoryBean() {

    }

    /**
     * Keys that are absent do not leave the fields null, because optString falls back to an empty
     * string.
     */
    public CategoryBean(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.cover = json.optString("cover");
    }
}
