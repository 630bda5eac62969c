/*
 * Holds a fixed HTTP method and URL plus a replaceable parameter map that HttpClientBase turns
 * into a query string or form body. The map starts empty, and a null passed to the three-argument
 * constructor keeps it empty; setValuePair stores whatever it is given.
 */
package com.telrara.http;

import java.util.Collections;
import java.util.Map;

public class Request {

	public static enum Method {
		POST, GET, HEAD
	};

	private final Method rMethod;

	private final String rUrl;

	private Map<String, String> valuePair = Collections.emptyMap();

	public Method getrMethod() {
		return rMethod;
	}

	public String getrUrl() {
		return rUrl;
	}

	public Map<String, String> getValuePair() {
		return valuePair;
	}

	public void setValuePair(Map<String, String> valuePair) {
		this.valuePair = valuePair;
	}

	public Request(Method method, String url) {
		this(method, url, null);
	}

	public Request(Method method, String url, Map<String, String> pv) {
		this.rMethod = method;
		this.rUrl = url;
		if (null != pv) {
			this.valuePair = pv;
		}
	}

}
