/*
 * Builds a one-way Volley GET that reports an ad position to the given URL, sending the ad id as
 * pos and the position as index. The response is only logged and errors are ignored. The caller
 * must queue the returned request.
 */
package com.ixdetro.ad.request;

import android.text.TextUtils;

import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.ad.util.UrlParseUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;

public class IxdetroReportRequest {
	
	private static final String tag = IxdetroReportRequest.class.getSimpleName();
	
	/**
	 * The url is used as given, so the caller chooses which endpoint receives the report.
	 */
	public static StringRequest report(String url,String adsid,int position){
		HashMap<String,String> params = createParams(adsid, position);
		String requestUrl = UrlParseUtil.parseURL(url, params);
		StringRequest request = new StringRequest(
				Request.Method.GET,
				requestUrl,
				new Response.Listener<String>() {
					public void onResponse(String s) {
						LogUtil.i(tag, "response s = "+s);
						if(TextUtils.isEmpty(s)){
							
						}else{
							
						}
					}
				}, 
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
					}
				}
		);
		return request;
	}
	
	private static HashMap<String,String> createParams(String adsid,int position){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("pos",adsid);
		params.put("index", position+"");
		return params;
	}
}
