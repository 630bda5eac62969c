/*
 * Keeps a request's string parameters in insertion order and renders them as a URL-encoded query
 * string for the HTTP layer, while printHead logs the raw, unencoded map. Because put drops any
 * pair with a null key or value, getParamString never has to encode a null.
 */
package com.ixdetro.http;

import com.telrara.livewallpaper.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String parameters of one request; serializable, so that a login can be stored and sent again.
 */
public class RequestParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		// Null keys or values are silently ignored. A repeated key replaces the old value but
		// keeps its first position.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void printHead() {
		LogUtil.d(this, "printHead", urlParams.toString());
	}

	/**
	 * The parameters as "k1=v1&k2=v2", URL-encoded.
	 */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				// The separator goes before every pair but the first. Example: q="a b" and n="1"
				// give "q=a+b&n=1", and an empty map gives "".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
