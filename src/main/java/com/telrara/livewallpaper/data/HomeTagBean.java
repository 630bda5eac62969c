package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A hot tag of the home recommendation.
 */
public class HomeTagBean {
    private String name;

    public static List<HomeTagBean> parse(JSONArray array) {
        List<HomeTagBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                HomeTagBean bean = new HomeTagBean();
                bean.name = json.optString("name");
                list.add(bean);
            }
        }
        return list;
    }
}
