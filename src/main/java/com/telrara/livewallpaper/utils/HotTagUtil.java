/*
 * Fetches up to ten hot search words with an asynchronous GET through the application's shared
 * HTTP client. When the answer's code is 0, the words are stored in preferences as one
 * comma-joined string; a non-zero code or an unparsable body stores nothing, so earlier words
 * stay.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.PrefUtil;
import com.telrara.livewallpaper.FloatApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时预先取搜索热词, 存到 "hotTagString" (逗号分隔), VwpSearchFragment打开时先显示它
 */
public class HotTagUtil {

	public static void preload(final Context context) {
		String url = "https://" + "videos.example/" + "v1/" + "search_hotkey";
		RequestParams params = new RequestParams();
		params.put("limit", "10");
		FloatApplication.getInstance().getHttpClient().get(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// optInt gives 0 when "code" is missing, so a body without it counts as
					// success.
					if (jsonObject.optInt("code") == 0) {
						StringBuilder sb = new StringBuilder();
						JSONArray array = jsonObject.optJSONArray("res");
						for (int i = 0; i < array.length(); i++) {
							// Each word gets a trailing comma, so ["a","b"] is stored as "a,b,".
							sb.append(array.optString(i)).append(",");
						}
						PrefUtil.putString(context, "hotTagString", sb.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
