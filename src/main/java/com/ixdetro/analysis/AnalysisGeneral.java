/*
 * Buffers analytics records in preferences and builds the JSON bodies that the uploaders post.
 * getJSONArrayFromPref and putJSONArrayToPref keep a JSON array as a string under a preference key
 * through AnalysisUtil, and the put side merges with whatever is already stored. metaJSONArray
 * joins fresh records with that stored backlog, and metaJson writes the joined array plus a "ctm"
 * timestamp into a caller's parent object, returning whether anything is ready to send. The
 * get*ServiceURL methods each return a fixed endpoint string for one upload kind.
 */
package com.ixdetro.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.telrara.livewallpaper.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisGeneral {
	private static final String TAG = "AnalysisGeneral";

	public static void metaGeneralAnalysisJSONObject(Context context,JSONObject json) throws Exception{
		
	}
	
	/** 组装 JSONArray */
	public static JSONArray metaJSONArray(Context context, String prefkey, List<JSONObject> datas){
		// The stored backlog is read before the new list is built so it can be appended after the
		// fresh records: with 2 new and 3 stored entries the result holds 5, new ones first.
		JSONArray oldJsonArray = getJSONArrayFromPref(context, prefkey);
		putJSONArrayToPref(context, prefkey, null);// 如果获取后，清空 ，防止重复追加
		JSONArray jsonArray = new JSONArray(datas);
		if(oldJsonArray != null){
			try {
				for(int i = 0;i<oldJsonArray.length();i++){
					jsonArray.put(oldJsonArray.get(i));
				}
			} catch (Exception e) {
				// A failing get stops the copy, but entries already copied stay and the partial
				// array is still returned.
				e.printStackTrace();
			}
		}
		return jsonArray;
	}
	
	/** 组装 json */
	public static boolean metaJson(Context context, JSONObject parent, String dataKey, String prefkey, List<JSONObject> datas){
		boolean isNowSend = false;
		try {
			LogUtil.i(TAG, "send app datas size = " + datas.size());
			JSONArray jsonArray = metaJSONArray(context, prefkey, datas);
			LogUtil.i(TAG, "send app jsonarray size = " + jsonArray.length());
			// An empty result, meaning no new and no stored records, leaves parent untouched and
			// returns false.
			if(jsonArray.length() > 0){
				// 清空保存数据的prefkey
				AnalysisUtil.putStringToPerf(context, prefkey, null);
				// 组装 page build 提交的 数据
				parent.put(dataKey, jsonArray);
				parent.put("ctm", System.currentTimeMillis()); // 结束时间
				isNowSend = true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNowSend;
	}
	
	/**
	 * 将数据添加到 preferences 中,在网络状态不好的时候，或者数据非法导致 json 解析失败。
	 * 当并没有将数据 clear() 掉，下次提交时，
	 * oldJsonArray会将上次保存的数据一起作为 json 提交上去
	 * */
	public static void putJSONArrayToPref(Context context, String prefkey, JSONArray jsonArray){
		// Merges rather than replaces: stored entries are appended after jsonArray, and a null
		// jsonArray becomes a fresh array whenever something is stored.
		JSONArray old_jsonArray = getJSONArrayFromPref(context, prefkey);
		if(old_jsonArray != null){
			try {
				if(jsonArray == null){
					jsonArray = new JSONArray();
				}
				for(int i = 0;i<old_jsonArray.length();i++){
					jsonArray.put(old_jsonArray.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String json = jsonArray == null ? null : jsonArray.toString();
		AnalysisUtil.putStringToPerf(context, prefkey, json);
	}

	/** 从 preferences 中取出数据 */
	public static JSONArray getJSONArrayFromPref(Context context, String prefkey){
		JSONArray jsonArray = null;
		String json = AnalysisUtil.getStringFromPerf(context, prefkey, null);
		// A missing or empty string yields null, as does unparsable JSON after its stack trace is
		// printed.
		if(TextUtils.isEmpty(json)){
			return jsonArray;
		}
		try {
				jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonArray;
	}
	
	
	/** visit service */
	public static String getVisitServiceURL(){
		return "http://stats.example/v2/live/visit";
	}
	
	/** user service */
	public static String getUserServiceURL(){
		return "http://stats.example/v2/live/user";
	}
	/** page service */
	public static String getPageServiceURL(){
		return "http://stats.example/v2/live/page";
	}
	/** app service */
	public static String getAppServiceURL(){
		return "http://stats.example/v2/live/app";
	}
	/** update service */
	public static String getUpdateServiceURL(){
		return "http://stats.example/v2/live/update";
	}
	
	/** event service */
	public static String getEventServiceURL(){
		return "http://stats.example/v2/live/event";
	}

}
