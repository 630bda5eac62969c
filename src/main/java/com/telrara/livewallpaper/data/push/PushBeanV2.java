/*
 * Turns a pushed JSON string into a PushBeanV2, filling the base PushBean fields through their
 * setters and adding three ad fields: the ad JSON text, an interval and a display rate.
 * parsePushBean is the entry point, and the getters and setters for the ad fields are plain
 * accessors with no checks.
 */
package com.telrara.livewallpaper.data.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBeanV2 extends PushBean {


    public static final int TYPE_SHOW_APP_GROUP = 3;

    public static final int TYPE_SHOW_AD_BEAN = 100;//显示广告

    public static final int TYPE_SHOW_INTERVAL = 101;//按时间间隔展示广告

    public static final int TYPE_SHOW_RATE = 102;//按比率展示广告

    public static final int TYPE_SHOW_APP_UPFATE = 201;//应用更新

    protected String adData;//广告的json
    protected int adInterval;//广告间隔时间
    protected double adRate;//广告的显示比率

    /**
     * Never returns null: if onlineData is not valid JSON, the JSONException is printed and a bean
     * with Java defaults (null strings, zero numbers) comes back. Missing string keys give empty
     * strings and missing int keys give 0.
     */
    public static PushBeanV2 parsePushBean(final String onlineData) {
        PushBeanV2 bean = new PushBeanV2();
        try {
            JSONObject json = new JSONObject(onlineData);
            String id = json.optString("id");
            int show = json.optInt("show");
            String type = json.optString("type");
            String value = json.optString("value");
            String imgUrl = json.optString("imgUrl");
            String title = json.optString("title");
            String desc = json.optString("desc");
            int version = json.optInt("version");

            String adData = json.optString("adData");
            // Explicit defaults make an absent adInterval yield -1000 and an absent adRate yield
            // -9999, so a caller can tell them apart from a real 0.
            int adInterval = json.optInt("adInterval", -1000);
            double adRate = json.optDouble("adRate", -9999);

            bean.setId(id);
            bean.setShow(show);
            bean.setType(type);
            bean.setValue(value);
            bean.setImgUrl(imgUrl);
            bean.setTitle(title);
            bean.setDesc(desc);
            bean.setVersion(version);
            bean.setAdData(adData);
            bean.setAdInterval(adInterval);
            bean.setAdRate(adRate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getAdData() {
        return adData;
    }

    public void setAdData(String adData) {
        this.adData = adData;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public double getAdRate() {
        return adRate;
    }

    public void setAdRate(double adRate) {
        this.adRate = adRate;
    }
}
