package com.telrara.livewallpaper.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A banner, column or subject entry of the home recommendation: what it opens (type and value),
 * its name and picture.
 */
public class BannerBean implements Serializable {
    private String type;
    private String value;
    private String name;
    private String thumb;

    public static List<BannerBean> parse(JSONArray array) {
        List<BannerBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                BannerBean bean = new BannerBean();
                bean.type = json.optString("type");
                bean.value = json.optString("value");
                bean.name = json.optString("name");
                bean.thumb = json.optString("thumb");
                list.add(bean);
            }
        }
        return list;
    }
}
