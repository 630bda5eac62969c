/*
 * Builds a JSON POST request for native ads and sends it through Volley, reporting the outcome
 * through an OnResponseListener. requestNativeAds calls createApolloRequest, which takes a body
 * from crateApolloParams and then replaces its channel, position and count fields.
 * requestNativeAds then takes the shared queue from HttpManager, sets a retry policy and enqueues
 * the request. The listener gets onFailed when no queue is available, on a network error, on a
 * null response, or when onSuccessed throws.
 */
package com.ixdetro.ad.third.manager;

import android.content.Context;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.ad.http.HttpManager;
import com.ixdetro.ad.third.util.NetworkUtils;
import com.ixdetro.ad.third.stream.AdAnzhiGenerator;
import com.ixdetro.ad.third.util.Utils;
import com.ixdetro.ad.util.DeviceUtil;
import com.ixdetro.ad.util.LogUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;

public class AdRequestManager {
    /**
     * Log tag used when the raw response is logged in createApolloRequest.
     */
    private static final String tag = "OnlingConfigRequest";

    /**
     * Default timeout in milliseconds for the request retry policy.
     */
    public static final int DEFAULT_TIMEOUT_MS = 5 * 1000;

    /**
     * Default number of retries for the request retry policy.
     */
    public static final int DEFAULT_MAX_RETRIES = 3;

    /**
     * Default backoff multiplier for the request retry policy.
     */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

	
	/**
	 * Returns as soon as the request is queued, and the result arrives later through the listener.
	 * appkey is sent as channelId, posid as positionId, and adcount as a string adCount.
	 */
	public static void requestNativeAds(Context context,  final String appkey,
            final String posid, int adcount,
            final OnResponseListener<JSONObject> listener) {
		Request request = createApolloRequest(context,"https://api.ads.example/frontend/api/ad/pull", appkey, posid,adcount, listener);
        if (request == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        
        // Nothing can be sent without a queue, so the caller is told of failure right away. A null
        // listener is tolerated here and in every callback.
        RequestQueue requestQueue = HttpManager.getRequestQueue(context);
        if (requestQueue == null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // With Volley's DefaultRetryPolicy and a multiplier of 1, each retry adds the current
        // timeout to itself. Over up to four attempts the timeouts run 5000, 10000, 20000 and
        // 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES,
                DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
		
	}
	

	// --- All Private Method --------------------------------------------------
	private AdRequestManager() {

	}
	
    /**
     * Any Exception or Error raised while filling the body is printed and swallowed, so a partly
     * filled object is returned rather than null. channelId and positionId both default to
     * AdConfig.getChannel(), and adCount defaults to the integer 1. createApolloRequest overwrites
     * all three.
     */
    public static JSONObject crateApolloParams(Context context){
    	JSONObject jsonParams = new JSONObject() ;
        try {
            final String userAgent = System.getProperty("http.agent");
            final String androidId = DeviceUtil.getAndroidID(context);
            // Joins the android id, the IMEI and the current time in milliseconds, so two calls on
            // the same device get different ids.
            String requestId = androidId + DeviceUtil.getIMEI(context) + System.currentTimeMillis();
            jsonParams.put("requestId", requestId);
            jsonParams.put("apiVersion", "1.0");
            jsonParams.put("channelId", AdConfig.getChannel()); //appid
            jsonParams.put("positionId", AdConfig.getChannel());// 广告position
            JSONObject deviceInfoJson = new JSONObject();
            deviceInfoJson.put("os", "Android"); // 系统类型
            deviceInfoJson.put("osVersion", DeviceUtil.getOSVersionName()); // 系统版本
            deviceInfoJson.put("imei", DeviceUtil.getIMEI(context));
            deviceInfoJson.put("androidId", DeviceUtil.getAndroidID(context)); // android id
            // Sends the md5 digests of the same IMEI and android id alongside the raw values.
            deviceInfoJson.put("imeiMd5",  AdAnzhiGenerator.md5(DeviceUtil.getIMEI(context)));
            deviceInfoJson.put("androidIdMd5", AdAnzhiGenerator.md5(DeviceUtil.getAndroidID(context)));
            deviceInfoJson.put("brand", DeviceUtil.getBrand());  // 品牌
            deviceInfoJson.put("model", DeviceUtil.getModel());// 手机型号
            deviceInfoJson.put("userAgent", userAgent); // useragent
            // Sends "1" for a tablet and "0" for anything else.
            deviceInfoJson.put("deviceType", Utils.isTabletDevice(context)?"1":"0"); // 设备类型
            jsonParams.put("deviceInfo", deviceInfoJson);
            JSONObject networkJson = new JSONObject();
            // Sends the integer network type as a string, for example 4 becomes "4".
            networkJson.put("connectionType", ""+ NetworkUtils.getNetworkTypeInt(context)); // 联网类型
            networkJson.put("operatorType", NetworkUtils.getOpearationType(context)); // 运营商 
            networkJson.put("ip", "unknown"); // 如果需要再加？
            jsonParams.put("network", networkJson);
            // userProfile and location are always sent as empty objects.
            JSONObject userProfile = new JSONObject();
            jsonParams.put("userProfile", userProfile);
            JSONObject geoJson = new JSONObject();
            jsonParams.put("location", geoJson);
            // TODO 广告每次显示时候个数？
            jsonParams.put("adCount", 1);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return jsonParams;
    }
    
    public static Request createApolloRequest(Context context,String url,String channelId,String positionId,int adcount,
           final  OnResponseListener<JSONObject> listener) {
    	// The defaults are overwritten here. adCount changes from the integer 1 to a string such
    	// as "3".
    	JSONObject jsonParams = crateApolloParams(context) ; 
    	try{
    		jsonParams.put("adCount", ""+adcount);
    		jsonParams.put("channelId", channelId);
    		jsonParams.put("positionId", positionId);
    	} catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Volley serializes jsonParams as the POST body and parses the reply as a JSONObject.
        JsonRequest<JSONObject> request = new JsonObjectRequest
                (Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                    	LogUtil.i(tag,"response = " + response);
                    	if (listener != null) {
	                        // A null body is reported as a failure instead of being passed on.
	                        if (response == null) {
	                            listener.onFailed();
	                            return;
	                        }
	                        try {
	                            listener.onSuccessed(response);
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            listener.onFailed();
	                        }
                    	}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError volleyError) {
                        // The error is only printed, and the listener receives no detail about it.
                        if (volleyError != null) {
                            volleyError.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }) {
        };
        return request;
    }
}
