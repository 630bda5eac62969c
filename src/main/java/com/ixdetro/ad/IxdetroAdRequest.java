/*
 * Builds the online-config and native-ad requests from their request classes and passes them to a
 * shared Volley queue through one private helper. The listener hears onFailed at once when no
 * request or no queue is available. Otherwise the result is reported by the request object that
 * was given the listener.
 */
package com.ixdetro.ad;

import android.content.Context;

import com.ixdetro.ad.http.HttpManager;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.request.NativeAdsRequest;
import com.ixdetro.ad.request.OnlingConfigRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * 请求广告
 */
public class IxdetroAdRequest {

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 3;
    public static final float DEFAULT_BACKOFF_MULT = 1.0f;

    public static void requestOnlineConfig(Context context, OnHttpResponseListener listener){
        Request request = OnlingConfigRequest.createOnlineConfigRequest(context, AdConfig.online_config_url, listener);
        request(context, request, listener);
    }

    public static void requestNativeAds(Context context, String posid, int limit, OnHttpResponseListener listener){
        Request request = NativeAdsRequest.requestAds(context, AdConfig.native_ad_url, posid, limit, listener);
        request(context, request, listener);
    }

    private static void request(Context context, Request request, OnHttpResponseListener listener){
        if(request == null) {
            if(listener!=null){
                listener.onFailed();
            }
            return;
        }
        RequestQueue queue = HttpManager.getRequestQueue(context);
        if(queue == null) {
            if(listener!=null){
                listener.onFailed();
            }
            return;
        }
        // With Volley's DefaultRetryPolicy each retry adds timeout times multiplier to the
        // timeout, so the waits are 2500, 5000, 10000 and 20000 ms across the first try and three
        // retries.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private IxdetroAdRequest(){

    }
}
