/*
 * Keeps shared headers and a user agent, then runs each request on a cached thread pool over
 * HttpURLConnection. request snapshots the headers; a worker opens the connection, sends any body,
 * reads status, headers and text, and deliver posts one success or failure call plus onFinish to
 * the main looper. Parameters go in the URL for GET and DELETE and in a UTF-8 form body for POST
 * and PUT. getGetSession picks the session id out of returned headers.
 */
package com.ixdetro.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

/**
 * Runs each request on a background thread and calls the handler back on the main thread.
 */
public class AsyncHttpClient {

	public static enum HTTP_TYPE {
		GET, POST, PUT, DELETE
	}

	private static final String SESSION_HEADER = "X-Transmission-Session-Id";

	/**
	 * LinkedHashMap keeps insertion order, which is the order open sets them on the connection.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Cached pool: each request gets an idle or new thread, with no cap on how many run at once.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever worker finished.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String userAgent;

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void removeHeader(String name) {
		headers.remove(name);
	}

	/**
	 * The session that the server sent in the X-Transmission-Session-Id header, or null.
	 */
	public static String getGetSession(Header[] headers) {
		if (headers == null) {
			return null;
		}
		for (Header header : headers) {
			// Names compare case-insensitively, as HTTP header names do; the first match wins.
			if (SESSION_HEADER.equalsIgnoreCase(header.getName())) {
				return header.getValue();
			}
		}
		return null;
	}

	public void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		request(context, HTTP_TYPE.GET, url, null, responseHandler);
	}

	public void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		request(context, HTTP_TYPE.GET, url, params, responseHandler);
	}

	public void post(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		request(context, HTTP_TYPE.POST, url, null, responseHandler);
	}

	public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		request(context, HTTP_TYPE.POST, url, params, responseHandler);
	}

	public void put(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		request(context, HTTP_TYPE.PUT, url, params, responseHandler);
	}

	public void delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		request(context, HTTP_TYPE.DELETE, url, null, responseHandler);
	}

	public void request(Context context, final HTTP_TYPE type, final String url, final RequestParams params,
			final AsyncHttpResponseHandler responseHandler) {
		// The headers are copied now, so a later login or logout does not change a request on its way.
		final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
		if (userAgent != null) {
			// Put after the copy, so it replaces any User-Agent added through addHeader.
			requestHeaders.put("User-Agent", userAgent);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when the connection fails before any response, and the failure callback
				// then receives 0.
				int statusCode = 0;
				Header[] responseHeaders = null;
				String content = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					conn = open(type, url, params, requestHeaders);
					statusCode = conn.getResponseCode();
					responseHeaders = readHeaders(conn);
					// Status 400 and above is read from the error stream, which can be null, hence
					// the check below.
					InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (in != null) {
						content = readString(in);
					}
					// Any status of 300 or more is a failure that still carries the body, e.g. a
					// 409 passes its headers and content to sendFailure.
					if (statusCode >= 300) {
						error = new HttpResponseException(statusCode, conn.getResponseMessage());
					}
				} catch (IOException e) {
					// An IOException from any step becomes the error, keeping whatever status,
					// headers and content were read before it.
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// A null handler still runs the request, only without a callback.
				if (responseHandler != null) {
					deliver(responseHandler, statusCode, responseHeaders, content, error);
				}
			}
		});
	}

	private void deliver(final AsyncHttpResponseHandler responseHandler, final int statusCode,
			final Header[] responseHeaders, final String content, final Throwable error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Exactly one of sendSuccess or sendFailure runs, then onFinish, all on the main
				// thread.
				if (error == null) {
					responseHandler.sendSuccess(statusCode, responseHeaders, content);
				} else {
					responseHandler.sendFailure(statusCode, responseHeaders, error, content);
				}
				responseHandler.onFinish();
			}
		});
	}

	private static HttpURLConnection open(HTTP_TYPE type, String url, RequestParams params,
			Map<String, String> requestHeaders) throws IOException {
		// Null params give an empty query, so nothing is appended to the URL or written as a body.
		String query = params == null ? "" : params.getParamString();
		boolean hasBody = type == HTTP_TYPE.POST || type == HTTP_TYPE.PUT;
		if (!hasBody && query.length() > 0) {
			// Joins with an ampersand when the URL already has a query, e.g. one ending in ?x=1
			// with query y=2 ends in ?x=1&y=2.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// The enum constant's name is the HTTP method string.
		conn.setRequestMethod(type.name());
		for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
			// A header whose value is null is not sent.
			if (entry.getValue() != null) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		if (hasBody) {
			byte[] body = query.getBytes("UTF-8");
			conn.setDoOutput(true);
			// Set after the shared headers, so it replaces any Content-Type added with addHeader.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The length is the UTF-8 byte count, e.g. a query containing é is one byte longer
			// than its character count.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	private static Header[] readHeaders(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		// A header sent several times becomes several Header entries with the same name.
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			// The status line comes with a null name.
			if (entry.getKey() == null) {
				continue;
			}
			for (String value : entry.getValue()) {
				list.add(new BasicHeader(entry.getKey(), value));
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// The whole body is decoded as UTF-8 whatever charset the server names.
		return out.toString("UTF-8");
	}
}
