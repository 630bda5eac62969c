/*
 * Builds a list of categories from a JSON array, one element per category, with id, name and cover
 * read as strings.
 */
package com.jaldanex.live.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频壁纸分类: id, name, cover
 */
public class CategoryBean extends ItemBean {
    private String id;
    private String name;
    private String cover;

    public static List<CategoryBean> parse(JSONArray array) {
        List<CategoryBean> list = new ArrayList<CategoryBean>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object; a missing key becomes an empty string through
            // optString.
            JSONObject json = array.optJSONObject(i);
            CategoryBean item = new CategoryBean();
            item.id = json.optString("id");
            item.name = json.optString("name");
            item.cover = json.optString("cover");
            list.add(item);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
