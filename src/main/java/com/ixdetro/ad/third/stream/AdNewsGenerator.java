/*
 * Fetches news items over HTTP with Volley into a static pool and picks one by its remaining show
 * and click counts. getAd prefers items with the most shows left, among those with clicks left. It
 * starts a refetch when the pick has one show left and sits near the end of the pool. showAd and
 * clickAd lower the counters on the bean itself, and reaching zero clicks removes it from the
 * pool.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

    private static final String NEWS_URL = "http://news.service.example/v1/news?skip=23";
    private static List<AdNewsBean> mAdPool = new ArrayList<>();
    /**
     * How close to the pool's end a one-show pick must be to trigger a new request.
     */
    private final static int requestCount = 3;
    /**
     * Upper bound for getAd's search; each successful response resets it to the first item's
     * showTimes.
     */
    private static int maxShowTime = 3;

    private AdNewsGenerator(){
    }
    public static AdNewsGenerator getInstance(){
        return new AdNewsGenerator();
    }

    public void requestAdPrivate(Context context){
        RequestQueue requestQueue = HttpManager.getRequestQueue(context);

        Log.i("logger","news--->url:" + NEWS_URL);
        StringRequest request = new StringRequest(NEWS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(TextUtils.isEmpty(response)){
                    return;
                }
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject res = root.optJSONObject("res");
                    if(res == null)return;

                    JSONArray newsArray = res.optJSONArray("news");
                    if(newsArray == null || newsArray.length() <= 0){
                        return;
                    }
                    List<AdNewsBean> beans = new ArrayList<>();
                    for(int i = 0;i< newsArray.length();i++){
                        JSONObject item = newsArray.optJSONObject(i);
                        if(item != null){
                            AdNewsBean bean = new AdNewsBean();
                            bean.parseJson(item);
                            beans.add(bean);
                        }
                    }
                    if(beans.isEmpty()){
                        return;
                    }

                    maxShowTime =  beans.get(0).showTimes;

                    // The pool is replaced only when at least one item parsed; a failed or empty
                    // response keeps the current items.
                    mAdPool.removeAll(mAdPool);
                    mAdPool.addAll(beans);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        requestQueue.add(request);
    }

    public AdNewsBean getAd(Context context){
        if(mAdPool == null || mAdPool.isEmpty() ){
            requestAdPrivate(context);
            return null;
        }
        AdNewsBean ad = null;
        // With maxShowTime 3 and pool A(shows 2, clicks 1), B(3, 0), C(3, 2), B is passed over for
        // having no clicks and C is returned. Items with no shows left, or more shows than
        // maxShowTime, are never picked, and null comes back without a fetch.
        for(int i = maxShowTime ; i > 0;i--){
            for (AdNewsBean item : mAdPool){
                if(item.showTimes == i && item.clickTimes > 0){
                    ad = item;
                    if(i == 1){
                        int index = mAdPool.indexOf(item);
                        // With ten items, only picks at index 8 or 9 start a request; the pick is
                        // still returned and the new list arrives later.
                        if(index > mAdPool.size() - requestCount){
                            //开始请求
                            requestAdPrivate(context);
                            break;
                        }
                    }
                    break;
                }
            }
            if(ad != null){
                break;
            }
        }
        return ad;
    }

    /**
     * Lowering showTimes moves the bean down one tier in getAd's search; it stays in the pool at
     * zero.
     */
    public void showAd(AdNewsBean bean){
        if(bean == null)return;
        int time = bean.showTimes;
        time--;
        bean.showTimes = time;
    }

    public void clickAd(AdNewsBean bean){
        if(bean == null)return;
        int time = bean.clickTimes;
        time--;
        bean.clickTimes = time;
        if(bean.clickTimes == 0){
            if(mAdPool != null){
                mAdPool.remove(bean);
            }
        }
    }

}
