/*
 * Parses one ad entry of a JSON response into public fields and sends its tracking requests. The
 * constructor reads creative fields from the nested adCreative object and the click and impression
 * URL lists from eventTracking. Later, clickAd and showAd send a request to each of those URLs
 * through NetUtil and set the isClick or isShow flag that AdApolloGenerator checks before serving
 * the ad again.
 */
package com.ixdetro.ad.third.bean;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.ad.util.NetUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdApolloNativeBean {

    private static final String tag = AdApolloNativeBean.class.getSimpleName();
    
    public String imageUrls;    // 素材图片的URL地址，多于1张图，用逗号分隔
    public String name = "";            // 素材广告名称、标题
    public String title = "";           // 标题 或 广告语
    public String icon = "";            // 应用图标（Icon） 若无则返回空白
    public String desc = "";            // 广告的描述文字
    public String videourl = "";        // 视频的URL地址，在视频存在的情况下出现
    public int videotime;            // 视频的播放时长（单位毫秒），在视频存在的情况下出现
    public String clickUrl;             // 广告的落地页面
    public ArrayList<String> clc = new ArrayList<>();    // 广告的点击链接，有多个
    public ArrayList<String> exp = new ArrayList<>();    // 广告的曝光链接，有多个
    public int expirationTime;       // 有效期多久（当前时间+返回自然数的毫秒级别时间戳，如果expirationTime=0表示永久有效
    public double price;             // 价格-浮点数
    public String trackingId;           // 返回给SSP进行竞价的ID
    public int clickAction;   //点击响应行为	1:直接下载2:按照url进行跳转

    public boolean isShow = false;
    public boolean isClick = false;

    /**
     * Missing keys fall back to the org.json defaults: optString gives an empty string, optInt
     * gives zero and optDouble gives NaN, so price is NaN when the response has no price. When
     * adCreative is absent, imageUrls stays null and the other creative strings keep their empty
     * initial values.
     */
    public AdApolloNativeBean(JSONObject jsonObject) {
        JSONObject adCreative = jsonObject.optJSONObject("adCreative");
        if (adCreative != null) {
            imageUrls = adCreative.optString("imageUrls");
            name = adCreative.optString("name");
            title = adCreative.optString("title");
            icon = adCreative.optString("icon");
            desc = adCreative.optString("description");
            videourl = adCreative.optString("videourl");
            videotime = adCreative.optInt("videoDuration");

            // An empty name or description is filled from the title, so a creative with only a
            // title still has text in all three fields.
            if(TextUtils.isEmpty(name)){
                name = title;
            }
            if(TextUtils.isEmpty(desc)){
                desc = title;
            }
        }

        clickUrl = jsonObject.optString("clickUrl");

        JSONObject eventTracking = jsonObject.optJSONObject("eventTracking");
        JSONArray clcArrayTemp = eventTracking == null ? null : eventTracking.optJSONArray("clc");
        // The null check sits in the loop condition, so a missing eventTracking object or array
        // leaves the list empty instead of failing.
        for (int i = 0; clcArrayTemp != null && i < clcArrayTemp.length(); i++) {
            clc.add(clcArrayTemp.optString(i));
        }
        JSONArray expArrayTemp = eventTracking == null ? null : eventTracking.optJSONArray("exp");
        for (int i = 0; expArrayTemp != null && i < expArrayTemp.length(); i++) {
            exp.add(expArrayTemp.optString(i));
        }

        expirationTime = jsonObject.optInt("expirationTime");
        price = jsonObject.optDouble("price");
        trackingId = jsonObject.optString("trackingId");
        clickAction = jsonObject.optInt("clickAction");
    }

    public boolean isWeb(){
        return clickAction == 2;
    }

    public boolean isDownload(){
        return clickAction == 1;
    }

    /**
     * Returns the first comma-separated entry, for example "a.jpg,b.jpg" gives "a.jpg"; a null
     * imageUrls gives an empty string.
     */
    public String imageURL(){
        String urls[] = imageUrls == null ? new String[0] : imageUrls.split(",");
        return urls != null && urls.length > 0 ? urls[0] : "";
    }

    /**
     * Marks the ad clicked before any request starts, then starts one AsyncTask per click URL
     * without reading the results; an empty clc list only sets the flag.
     */
    public void clickAd(final Context context){
        this.isClick = true;
        for (final String url : clc) {
            LogUtil.i(tag, "clickAd url ===== "+url);
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    NetUtil.requestData(context, url);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Follows the same pattern as clickAd for the impression URLs in exp, and sets isShow so
     * AdApolloGenerator.getAd stops returning this ad.
     */
    public void showAd(final Context context){
        this.isShow = true;
        for (final String url : exp) {
            LogUtil.i(tag, "showAd url ===== "+url);
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    NetUtil.requestData(context, url);
                    return null;
                }
            }.execute();
        }
    }
}
