/*
 * Builds a Volley GET for splash ads using the shared request parameters and parses the reply into
 * AdSplashBean objects for the listener. The caller must queue the returned request. Only a
 * successful parse reaches the listener; empty bodies, missing fields, parse errors and network
 * errors are logged or printed with no callback.
 */
package com.ixdetro.ad.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.ad.ixdetro.bean.AdSplashBean;
import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.ad.util.UrlParseUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxdetroSplashRequest {
	
	private static final String tag = IxdetroSplashRequest.class.getSimpleName();

	
	
	public interface OnSuccessListener{
		void onSuccess(List<AdSplashBean> adsSplashs);
	}
	
	/**
	 * Returns null when context is null, before any parameters are built.
	 */
	public static StringRequest requestAd(Context context,String appKey,String channel, final OnSuccessListener listener) {
		if(context == null) return null;
		HashMap<String, String> params = AdConfig.requestParams(context, appKey, channel);
		String url = UrlParseUtil.parseURL("http://service.ad.ixdetro.com/v3/ad/splash", params);
		StringRequest request = new StringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {
					public void onResponse(String s) {
						LogUtil.i(tag, "ad response = "+s);
						if(TextUtils.isEmpty(s)) return;
						try {
							// The expected shape is {"res": {"ad": [ {...}, ... ]}}. Non-object
							// entries in the array are skipped, and an empty list is still
							// delivered.
							JSONObject json = new JSONObject(s);
							JSONObject res = json.optJSONObject("res");
							if(res  == null){
								LogUtil.i(tag, "res json is null" );
								return;
							}
							JSONArray ads = res.optJSONArray("ad");
							if(ads == null){
								LogUtil.i(tag, "ad json array is null" );
								return;
							}
							List<AdSplashBean> adsSplashs = new ArrayList<AdSplashBean>();
							for(int i = 0;i<ads.length();i++){
								JSONObject obj = ads.optJSONObject(i);
								if(obj != null){
									AdSplashBean adSplashBean = new AdSplashBean(obj);
									adsSplashs.add(adSplashBean);
									LogUtil.i(tag, "splash bean = "+adSplashBean.Obj2String());
								}
							}
							LogUtil.i(tag, "splash bean size = "+adsSplashs.size());
							if(listener != null){
								listener.onSuccess(adsSplashs);
							}
						} catch (Exception e) {
							// Also catches exceptions thrown by the listener, since the listener
							// runs inside this try.
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError volleyerror) {
						volleyerror.printStackTrace();
					}
				});
		return request;
	}
	
}
