/*
 * Turns a JSON response whose "resp" array holds objects with "id" and "name" into a list of
 * category beans: parse walks the array and hands each non-null object to parseBean, which logs
 * the name and copies both fields.
 */
package com.telrara.livewallpaper.data.album;

import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiyOnlineCateBean {
    public String id;
    public String name;

    public DiyOnlineCateBean() {

    }

    public DiyOnlineCateBean(String id, String name) {

        this.id = id;
        this.name = name;
    }

    /**
     * Returns null when the text is not valid JSON, has no "resp" array, or an element is not a
     * JSONObject, because the failed cast is caught like a parse error. An empty "resp" array
     * gives an empty list.
     */
    public static List<DiyOnlineCateBean> parse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray resp = obj.optJSONArray("resp");
            if (resp != null) {
                List<DiyOnlineCateBean> list = new ArrayList<>();
                for (int i = 0; i < resp.length(); i++) {
                    JSONObject json = (JSONObject) resp.opt(i);
                    if (json != null) {
                        DiyOnlineCateBean bean = DiyOnlineCateBean.parseBean(json);
                        list.add(bean);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DiyOnlineCateBean parseBean(JSONObject json) {
        // optString yields "" for a missing key, so a bean never holds null fields from here.
        String id = json.optString("id");
        String name = json.optString("name");
        LogUtil.i("parseBean", "name=" + name);
        DiyOnlineCateBean bean = new DiyOnlineCateBean();
        bean.id = id;
        bean.name = name;
        return bean;
    }

}
