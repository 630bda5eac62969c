/*
 * Builds a Volley request for the online config and delivers the result as a one-element list, so
 * it fits the list-based OnHttpResponseListener shared with the ad requests. An empty body, a null
 * parse result, a parse exception and a network error all lead to onFailed. The caller must queue
 * the returned request.
 */
package com.ixdetro.ad.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.JSONParseManager;
import com.ixdetro.ad.ixdetro.bean.OnlineConfig;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.ad.util.UrlParseUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlingConfigRequest {

	private static final String tag = "OnlingConfigRequest";

	public static Request createOnlineConfigRequest(Context context,String url,final OnHttpResponseListener<OnlineConfig> listener) {
		HashMap<String, String> params = UrlParseUtil.createDefaultParams(context);
		String requestURL = UrlParseUtil.parseURL(url, params);
		LogUtil.i(tag,"requestURL = "+requestURL);
		// With no base url, this fails at once through the listener and returns null, so the
		// caller has nothing to queue.
		if(TextUtils.isEmpty(url)){
			if(listener != null)
				listener.onFailed();
			return null;
		}
		StringRequest request = new StringRequest(
				requestURL,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						LogUtil.i(tag,"response = "+response);
						if(listener == null) return;
						if (TextUtils.isEmpty(response)) {
							listener.onFailed();
							return;
						}
						try {
							OnlineConfig config = JSONParseManager.getOnlineConfig(response);
							if (config != null) {
								// The result is wrapped in a list because the listener only
								// delivers lists; IxdetroOnlineConfig reads element 0.
								List<OnlineConfig> configs = new ArrayList<OnlineConfig>();
								configs.add(config);
								listener.onSuccessed(configs);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached when the parser returns null or when anything in the try throws.
						listener.onFailed();
					}
				}, 
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError volleyerror) {
						if (volleyerror != null) {
							volleyerror.printStackTrace();
						}
						if (listener != null) {
							listener.onFailed();
						}
					}
				});
		return request;
	}
}
