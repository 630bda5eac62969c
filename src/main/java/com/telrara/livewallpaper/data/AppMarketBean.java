/*
 * Built only through parse, which turns each JSON object in an array into one bean; after that the
 * fields are read through getters only.
 */
package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App recommended on the home screen: icon, name and the APK that a tap downloads.
 */
public class AppMarketBean {
    private String _id;
    private String name;
    private String img;
    private String apk;

    public static List<AppMarketBean> parse(JSONArray jsonArray) {
        List<AppMarketBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries that are not JSON objects are skipped, so the list may be shorter than the
            // array.
            JSONObject o = jsonArray.optJSONObject(i);
            if (o == null) {
                continue;
            }
            AppMarketBean bean = new AppMarketBean();
            // optString does not throw on a missing key, so one incomplete entry does not stop the
            // whole parse.
            bean._id = o.optString("_id");
            bean.name = o.optString("name");
            bean.img = o.optString("img");
            bean.apk = o.optString("apk");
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

    public String getImg() {
        return img;
    }

    public String getApk() {
        return apk;
    }
}
