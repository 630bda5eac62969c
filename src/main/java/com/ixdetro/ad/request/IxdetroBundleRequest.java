/*
 * Builds Volley GET requests for ad bundles at two positions and parses the JSON reply into
 * AdBundleBean objects. The request is only built, so the caller must add it to a RequestQueue.
 * Parsed beans reach the OnSuccessListener. An empty body, a missing res object or bundle array, a
 * parse error or a network error ends with no callback.
 */
package com.ixdetro.ad.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.ad.ixdetro.bean.AdBundleBean;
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

public class IxdetroBundleRequest {
	
	private static final String tag = IxdetroBundleRequest.class.getSimpleName();
	
	public interface OnSuccessListener{
		void onSuccess(List<AdBundleBean> adBundleBeans);
	}
	
	public static StringRequest requestIxdetroAPP(Context context,String appKey,String channel, OnSuccessListener listener) {
		return requestAdApp(context, appKey, channel, AdConfig.BUNDLE_POSITION_APP,listener);
	}
	
	public static StringRequest requestAd(Context context,String appKey,String channel, OnSuccessListener listener) {
		return requestAdApp(context, appKey, channel, AdConfig.BUNDLE_POSITION_GUIDE,listener);
	}
	
	/**
	 * Returns null when context is null. The position is added to the shared request parameters as
	 * a decimal string.
	 */
	private static StringRequest requestAdApp(Context context,String appKey,String channel,final int position,final OnSuccessListener listener) {
		if(context == null) return null;
		HashMap<String, String> params = AdConfig.requestParams(context, appKey, channel);
		params.put("position", position+"");
		String url = UrlParseUtil.parseURL("http://service.ad.ixdetro.com/v3/ad/bundle", params);
		StringRequest request = new StringRequest(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {
					public void onResponse(String s) {
						LogUtil.i(tag, "position = "+position+" ad bundle response = "+s);
						if(TextUtils.isEmpty(s)) return;
						try {
							// The expected shape is {"res": {"bundle": [ {...}, ... ]}}. Array
							// entries that are not objects are skipped.
							JSONObject json = new JSONObject(s);
							JSONObject res = json.optJSONObject("res");
							if(res  == null){
								LogUtil.i(tag, "bundle res is null" );
								return;
							}
							JSONArray bundles = res.optJSONArray("bundle");
							if(bundles == null){
								LogUtil.i(tag, "bundle array is null" );
								return;
							}
							List<AdBundleBean> adBundleBeans = new ArrayList<AdBundleBean>();
							for(int i = 0;i<bundles.length();i++){
								JSONObject bundle = bundles.optJSONObject(i);
								if(bundle != null){
									AdBundleBean bundleBean = new AdBundleBean(bundle);
									LogUtil.i(tag, "ad bundle response bean id = "+bundleBean.getId());
									LogUtil.i(tag, "ad bundle response bean = "+bundleBean.Obj2String());
									adBundleBeans.add(bundleBean);
								}
							}
							LogUtil.i(tag, "ad bundle response bundle bean size = "+adBundleBeans.size());
							// An empty list is still delivered when the array holds no object
							// entries.
							if(listener != null){
								listener.onSuccess(adBundleBeans);
							}
						} catch (Exception e) {
							// Exceptions thrown by the bean constructor or by the listener itself
							// also land here, and no callback follows.
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					// Network errors are only printed, because this listener has no failure
					// method.
					public void onErrorResponse(VolleyError volleyerror) {
						volleyerror.printStackTrace();
					}
				});
		return request;
	}
	
}
