/*
 * Reads the "code" and "msg" of a server response. A null or empty response leaves code -1 with
 * the default message, while malformed JSON throws JSONException to the caller.
 */
package com.telrara.livewallpaper.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCodeBean {

    public int code = -1;
    public String msg = "网络错误";

    public static HttpCodeBean getCodeBean(String response) throws JSONException {
        HttpCodeBean bean = new HttpCodeBean();
        if (!TextUtils.isEmpty(response)) {
            JSONObject object = new JSONObject(response);
            // A missing "code" falls back to -1. A missing "msg" becomes "", replacing the default
            // text.
            bean.code = object.optInt("code", -1);
            bean.msg = object.optString("msg");
        }

        return bean;
    }

}
