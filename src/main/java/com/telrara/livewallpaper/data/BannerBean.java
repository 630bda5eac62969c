package com.telrara.livewallpaper.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner, column or topic entry of the home recommendation: what a tap opens is given by type
 * (web page, wallpaper detail, label, album, month top) and value. Sent whole as a broadcast extra.
 */
public class BannerBean implements Serializable {
    private String _id;
    private String name;
    private String thumb;
    private String type;
    private String value;

    public static List<BannerBean> parse(JSONArray jsonArray) {
        List<BannerBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.optJSONObject(i);
            if (o == null) {
                continue;
            }
            BannerBean bean = new BannerBean();
            bean._id = o.optString("_id");
            bean.name = o.optString("name");
            bean.thumb = o.optString("thumb");
            bean.type = o.optString("type");
            bean.value = o.optString("value");
            list.add(bean);
        }
        return list;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
