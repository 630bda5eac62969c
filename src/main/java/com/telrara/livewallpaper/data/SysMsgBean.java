/*
 * Turns a response string shaped like {"resp": {"comment": [...]}} into a list of messages, each
 * holding id, msg and atime strings.
 */
package com.telrara.livewallpaper.data;

import android.text.TextUtils;

import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgBean {

    public String id;
    public String msg;
    public String atime;

    /**
     * Null or empty input, a missing resp object or a missing comment array each yield an empty
     * list. Malformed JSON is caught, and the list built so far is returned.
     */
    public static List<SysMsgBean> parse(String jsonStr) {
        LogUtil.e("parse", "----parse sys msg", "-----");
        List<SysMsgBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr))
            return beans;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonObject = jsonObject.optJSONObject("resp");
            if (jsonObject == null) return beans;
            JSONArray array = jsonObject.optJSONArray("comment");
            if (array == null) return beans;
            for (int i = 0; i < array.length(); i++) {
                // Each array entry is cast straight to JSONObject before its three keys are read.
                JSONObject obj = (JSONObject) array.opt(i);
                SysMsgBean bean = new SysMsgBean();
                bean.id = obj.optString("id");
                bean.msg = obj.optString("msg");
                bean.atime = obj.optString("atime");
                beans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }
}
