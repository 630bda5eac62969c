/*
 * Gives the analytics code a network check, string preferences and a blocking form POST.
 * requestPostData builds a UTF-8 URL-encoded body from the map, sends it with 10-second connect
 * and read timeouts, and returns the body only for HTTP 200; any other status or any exception
 * gives null. The network work runs on the calling thread.
 */
package com.ixdetro.analysis;

import android.content.Context;

import com.ixdetro.ad.util.DeviceUtil;
import com.ixdetro.util.PrefUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AnalysisUtil {
	private static final String TAG = "AnalysisUtil";

	public static boolean hasNetwork(Context context) {
		return NetUtil.isNetworkAvailable(context);
	}

	/** 当前网络: wifi 或移动网络类型 */
	public static String getNet(Context context) {
		return DeviceUtil.getNetwork(context);
	}

	public static void putStringToPerf(Context context, String key, String value) {
		PrefUtil.putString(context, key, value);
	}

	public static String getStringFromPerf(Context context, String key, String defValue) {
		return PrefUtil.getString(context, key, defValue);
	}

	/** POST 表单, 返回内容, 失败时返回 null */
	public static String requestPostData(Context context, String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// An ampersand goes before every pair but the first, e.g. two entries give
				// a=1&b=x+y, with spaces encoded as plus.
				if (body.length() > 0) {
					body.append('&');
				}
				// A null key or value throws inside encode; the catch below turns that into a null
				// result.
				body.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("utf-8"));
			out.close();
			// Other 2xx codes such as 204 also count as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, "requestPostData code = " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				result.write(buf, 0, len);
			}
			in.close();
			return result.toString("utf-8");
		} catch (Exception e) {
			LogUtil.e(TAG, "requestPostData " + url + " " + e);
			return null;
		} finally {
			// The finally block disconnects on success, on a bad code and after an exception
			// alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
