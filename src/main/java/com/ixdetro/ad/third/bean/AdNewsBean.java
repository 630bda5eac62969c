/*
 * Holds one news item parsed from a JSON object, with counters for how many more shows and clicks
 * it may take; AdNewsGenerator fills it through parseJson and then lowers those counters in place.
 */
package com.ixdetro.ad.third.bean;

import com.ixdetro.ad.ixdetro.bean.BaseAd;

import org.json.JSONObject;

public class AdNewsBean extends BaseAd {

    public int imageH;
    public int imageW;
    public int clickTimes;
    public int showTimes;
    public String id;
    public String name;
    public String title;
    public String url;
    public String type;
    public String authorName;
    public String source;
    public String time;
    public String imageUrl;
    public String desc;


    /**
     * A missing key leaves the int fields at 0 and the string fields empty, since optInt and
     * optString return those defaults instead of throwing.
     */
    @Override
    public void parseJson(JSONObject jo) {
                imageH = jo.optInt("img_h");
                imageW = jo.optInt("img_w");
                clickTimes = jo.optInt("click_times");
                showTimes = jo.optInt("show_times");
                id = jo.optString("id");
                name = jo.optString("name");
                title = jo.optString("title");
                url = jo.optString("url");
                type = jo.optString("type");
                authorName = jo.optString("author_name");
                source = jo.optString("source");
                time = jo.optString("time");
                imageUrl = jo.optString("img_url");
                desc = jo.optString("desc");
    }

}
