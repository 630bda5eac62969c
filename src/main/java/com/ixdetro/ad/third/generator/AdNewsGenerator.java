/*
 * Serves news items fetched from NEWS_URL, each carrying remaining show and click counts.
 * requestAdPrivate replaces the pool with the parsed res.news entries and takes maxShowTime from
 * the first one. getAd prefers the entry with the highest remaining show count that still has
 * clicks left. It refetches when the pool is empty or when a last-show entry near the end of the
 * pool is picked. showAd and clickAd lower the counts, and an entry whose clicks reach zero is
 * removed.
 */
package com.ixdetro.ad.third.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.http.HttpManager;
import com.ixdetro.ad.third.bean.AdNewsBean;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdNewsGenerator {

    private static final String tag = "AdCommentGenerator";
    private static final String NEWS_URL = "http://news.adservice.example/v1/news?skip=23";

    public static AdNewsGenerator getInstance() {
        return new AdNewsGenerator();
    }

    private AdNewsGenerator() {
    }

    /**
     * The highest show count getAd searches from. It is 3 until the first fetch, then the first
     * entry's showTimes.
     */
    private int maxShowTime = 3;
    /**
     * Size of the tail of the pool where picking a last-show entry triggers a refetch.
     */
    private int requestCount = 3;
    private List<AdNewsBean> mAdPool = new ArrayList<>();

    public void requestAdPrivate(Context context) {
        RequestQueue requestQueue = HttpManager.getRequestQueue(context);
        requestQueue.add(new StringRequest(NEWS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject res = json.optJSONObject("res");
                        // A response missing "res" or "news", or one with an empty news array,
                        // leaves both the pool and maxShowTime unchanged.
                        if(res != null) {
                            JSONArray news = res.optJSONArray("news");
                            if(news != null && news.length() > 0) {
                                List<AdNewsBean> adNewsBeanList = new ArrayList<>();
                                for(int i = 0; i < news.length(); i++) {
                                    JSONObject temp = news.optJSONObject(i);
                                    if(temp != null) {
                                        AdNewsBean adNewsBean = new AdNewsBean();
                                        adNewsBean.parseJson(temp);
                                        adNewsBeanList.add(adNewsBean);
                                    }
                                }
                                if(adNewsBeanList != null && !adNewsBeanList.isEmpty()) {
                                    // getAd never picks an entry with more shows than this first
                                    // one, since its search starts at this value.
                                    maxShowTime = adNewsBeanList.get(0).showTimes;
                                    // Empties the pool so the new entries replace the old ones.
                                    mAdPool.removeAll(mAdPool);
                                    mAdPool.addAll(adNewsBeanList);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    public AdNewsBean getAd(Context context) {
        AdNewsBean ad = null;
        if(mAdPool != null && !mAdPool.isEmpty()) {
            // pick the first ad with the most remaining shows that can still be clicked
            for(int i = maxShowTime; i > 0; i --) {
                for(AdNewsBean temp : mAdPool) {
                    if(temp.showTimes == i && temp.clickTimes > 0) {
                        ad = temp;
                        if(i == 1) {//data is last
                            int index = mAdPool.indexOf(ad);
                            // For example, with 5 entries and requestCount 3, picking index 3 or 4
                            // fetches a fresh pool, while the current entry is still returned.
                            if(index > (mAdPool.size()-requestCount)) {
                                requestAdPrivate(context);
                            }
                        }
                        return ad;
                    }
                }
            }
        } else {
            requestAdPrivate(context);
        }
        return ad;
    }

    public void showAd(AdNewsBean adNewsBean) {
        if(adNewsBean != null) {
            // Lowers the count getAd matches on, so the entry drops to a lower search tier. Below
            // 1 it is no longer served.
            adNewsBean.showTimes--;
        }
    }

    public void clickAd(AdNewsBean adNewsBean) {
        if(adNewsBean != null) {
            adNewsBean.clickTimes--;
            // Removal goes through contains and remove, which use equals. An entry that was
            // already removed is only decremented.
            if(adNewsBean.clickTimes == 0
                    && mAdPool != null
                    && mAdPool.contains(adNewsBean)) {
                mAdPool.remove(adNewsBean);
            }
        }
    }

}
