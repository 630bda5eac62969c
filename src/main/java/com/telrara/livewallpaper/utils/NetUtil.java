/*
 * Answers questions about the active network from ConnectivityManager and offers blocking HTTP
 * helpers for background threads. Every check reads the active NetworkInfo afresh at the time of
 * the call. The GET and download helpers go through HttpUtil's singleton, while the POST helper
 * builds its own request but shares HttpUtil's status and gzip handling; all three give null on
 * any failure instead of throwing.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrara.http.HttpClientBase;
import com.telrara.http.Request;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class NetUtil {
	private static final String tag = "NetUtil";

	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated like no network, so every check below reports false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected();
	}

	/**
	 * Gives the same answer as isNetworkAvailable.
	 */
	public static boolean hasConnection(Context ctx) {
		return isNetworkAvailable(ctx);
	}

	public static boolean isWifiConnected(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * "wifi", "mobile" or "none".
	 */
	public static String getNetworkType(Context ctx) {
		// Only the active network is examined, so any other connected type, such as ethernet,
		// reports "none".
		if (isWifiConnected(ctx)) {
			return "wifi";
		}
		return isMobileConnected(ctx) ? "mobile" : "none";
	}

	/**
	 * The type with its subtype, for example "MOBILE LTE", or "none".
	 */
	public static String getNetworkTypeAll(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		String subtype = info.getSubtypeName();
		// An empty or missing subtype leaves just the type name, for example "WIFI".
		return subtype == null || subtype.length() == 0 ? info.getTypeName() : info.getTypeName() + " " + subtype;
	}

	/**
	 * Blocks the calling thread until the GET finishes; null unless the answer is 200.
	 */
	public static String requestData(Context ctx, String url) {
		return HttpUtil.getInstance().httpClientString(ctx, Request.Method.GET, url);
	}

	/**
	 * Posts the params as a form and returns the body of a 200 answer, or null.
	 */
	public static String requestPostData(Context ctx, String url, HashMap<String, String> params) {
		try {
			// Each call creates its own HttpClientBase; on a non-200 status getEntity consumes the
			// body and returns null.
			HttpResponse response = new HttpClientBase(ctx).performRequest(new Request(Request.Method.POST, url, params));
			HttpEntity entity = HttpUtil.getEntity(response);
			// UTF-8 is used only when the answer names no charset.
			return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			LogUtil.e(tag, "requestPostData", e);
			return null;
		}
	}

	/**
	 * Reads the whole body into memory; null on failure or a non-200 answer.
	 */
	public static byte[] downloadFile(Context ctx, String url) {
		return HttpUtil.getInstance().httpClientByte(ctx, Request.Method.GET, url);
	}
}
