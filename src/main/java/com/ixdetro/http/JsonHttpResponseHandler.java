package com.ixdetro.http;

import org.apache.http.Header;

/**
 * Turns the answer into T with parseResponse, on the main thread. A parseResponse that throws
 * makes the request fail with that throwable.
 */
public abstract class JsonHttpResponseHandler<T> extends AsyncHttpResponseHandler {

	@Override
	void sendSuccess(int statusCode, Header[] headers, String content) {
		T response;
		try {
			response = parseResponse(content);
		} catch (Throwable t) {
			onFailure(statusCode, headers, t, content, null);
			return;
		}
		onSuccess(statusCode, headers, content, response);
	}

	@Override
	void sendFailure(int statusCode, Header[] headers, Throwable error, String content) {
		onFailure(statusCode, headers, error, content, null);
	}

	public abstract void onSuccess(int statusCode, Header[] headers, String rawResponse, T response);

	public abstract void onFailure(int statusCode, Header[] headers, Throwable error, String rawData, T errorResponse);

	protected abstract T parseResponse(String rawData) throws Throwable;
}
