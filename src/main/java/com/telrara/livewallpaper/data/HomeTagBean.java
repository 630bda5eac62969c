package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hot tag of the home recommendation; a tap searches for its name.
 */
public class HomeTagBean {
    private String name;

    public static List<HomeTagBean> parse(JSONArray jsonArray) {
        List<HomeTagBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            HomeTagBean bean = new HomeTagBean();
            JSONObject o = jsonArray.optJSONObject(i);
            // a tag is given as its name, or as an object with one
            bean.name = o != null ? o.optString("name") : jsonArray.optString(i);
            list.add(bean);
        }
        return list;
    }

    public String getName() {
        return name;
    }
}
