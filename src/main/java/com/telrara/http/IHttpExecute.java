/*
 * Contract for building an Apache HttpClient for a context and running a Request into an
 * HttpResponse.
 */
package com.telrara.http;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public interface IHttpExecute {

	HttpClient createHttpClient(Context context);

	HttpResponse performRequest(Request request) throws Exception;
}
