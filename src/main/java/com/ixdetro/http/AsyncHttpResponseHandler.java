package com.ixdetro.http;

import org.apache.http.Header;

/**
 * Callbacks of one request, all on the main thread. Each success form calls the shorter one, and
 * the full failure form calls onFailure(int, Throwable); onFinish comes last either way.
 */
public class AsyncHttpResponseHandler {

	void sendSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, headers, content);
	}

	void sendFailure(int statusCode, Header[] headers, Throwable error, String content) {
		onFailure(statusCode, headers, error, content);
	}

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	/**
	 * statusCode is 0 when no answer came.
	 */
	public void onFailure(int statusCode, Throwable error) {
	}

	public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
		onFailure(statusCode, error);
	}

	public void onFinish() {
	}
}
