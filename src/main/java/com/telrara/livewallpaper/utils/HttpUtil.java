package com.telrara.livewallpaper.utils;

import android.content.Context;

import com.telrara.http.HttpClientBase;
import com.telrara.http.Request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous requests for background tasks, through HttpClientBase. Each call has its own client,
 * so calls from several threads do not share a connection.
 */
public class HttpUtil {
	private static final String tag = "HttpUtil";

	private static HttpUtil instance;

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * The body of a 200 answer, or null.
	 */
	public String httpClientString(Context ctx, Request.Method method, String url) {
		try {
			HttpEntity entity = httpClientEntity(ctx, method, url);
			return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			LogUtil.e(tag, "httpClientString", e);
			return null;
		}
	}

	public byte[] httpClientByte(Context ctx, Request.Method method, String url) {
		try {
			HttpEntity entity = httpClientEntity(ctx, method, url);
			return entity == null ? null : EntityUtils.toByteArray(entity);
		} catch (Exception e) {
			LogUtil.e(tag, "httpClientByte", e);
			return null;
		}
	}

	/**
	 * The status code, or -1 when no answer came.
	 */
	public int httpClientStatusCode(Context ctx, Request.Method method, String url) {
		try {
			HttpResponse response = new HttpClientBase(ctx).performRequest(new Request(method, url));
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			LogUtil.e(tag, "httpClientStatusCode", e);
			return -1;
		}
	}

	/**
	 * The entity of a 200 answer, still to be read, or null.
	 */
	public HttpEntity httpClientEntity(Context ctx, Request.Method method, String url) {
		try {
			HttpResponse response = new HttpClientBase(ctx).performRequest(new Request(method, url));
			return getEntity(response);
		} catch (Exception e) {
			LogUtil.e(tag, "httpClientEntity", e);
			return null;
		}
	}

	/**
	 * HttpClientBase asks for gzip, so a gzip answer is unpacked here.
	 */
	static HttpEntity getEntity(HttpResponse response) throws Exception {
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			EntityUtils.consume(entity);
			return null;
		}
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			return new GzipDecompressingEntity(entity);
		}
		return entity;
	}
}
