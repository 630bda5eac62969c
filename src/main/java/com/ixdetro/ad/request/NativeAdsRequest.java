/*
 * Builds a Volley request for native ads at a position id, with a result limit, and reports
 * through OnHttpResponseListener. It uses Volley's constructor without a method argument, which
 * sends GET. Unlike the splash and bundle builders, this one calls onFailed for an empty URL, an
 * empty body and a network error.
 */
package com.ixdetro.ad.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.JSONParseManager;
import com.ixdetro.ad.ixdetro.bean.IxdetroNativeAd;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.ad.util.UrlParseUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;

public class NativeAdsRequest {
	
	private static final String tag = "NativeAdsRequest";	
	
	private NativeAdsRequest() {}

	public static Request requestAds(Context context,
			String baseUrl,String posid,int limit,
			final OnHttpResponseListener<IxdetroNativeAd> listener){
		
		// posid and limit are added only when the default parameters exist.
		HashMap<String, String> params = UrlParseUtil.createDefaultParams(context);
		if(params != null){
			params.put("posid", posid);
			params.put("limit", "" + limit);
		}
		String url = UrlParseUtil.parseURL(baseUrl, params);
		LogUtil.i(tag, "request url = " + url);
		if(TextUtils.isEmpty(url)){
			if(listener != null){
				listener.onFailed();
			}
			// The listener has already been told of the failure; returning null leaves the caller
			// nothing to queue.
			return null;
		}
		StringRequest request = new StringRequest(
				url,
				new Response.Listener<String>() {
					public void onResponse(String s) {
						LogUtil.i(tag, "response = "+s);
						if(listener == null) return;
						if (TextUtils.isEmpty(s)) {
							listener.onFailed();
							return;
						}
						// The parser's result is passed on as returned, with no null or empty
						// check.
						List<IxdetroNativeAd> ads = JSONParseManager.getAdsItems(IxdetroNativeAd.class, s);
						listener.onSuccessed(ads);
					}
				}, 
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError volleyerror) {
						if(volleyerror != null){
							volleyerror.printStackTrace();
						}
						if(listener != null){
							listener.onFailed();
						}
					}
				});
		return request;
	}
	
}
