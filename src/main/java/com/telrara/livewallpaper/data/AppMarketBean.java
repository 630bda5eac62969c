package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An app of the home recommendation's app market: its id, name, icon and apk.
 */
public class AppMarketBean {
    private String id;
    private String name;
    private String img;
    private String apk;

    public static List<AppMarketBean> parse(JSONArray array) {
        List<AppMarketBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                AppMarketBean bean = new AppMarketBean();
                bean.id = json.optString("_id");
                bean.name = json.optString("name");
                bean.img = json.optString("img");
                bean.apk = json.optString("apk");
                list.add(bean);
            }
        }
        return list;
    }
}
