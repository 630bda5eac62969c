/*
 * Runs AsyncHttpClient against a local JDK HttpServer on a free port. One path echoes the query
 * value inside JSON, and another answers 404. A single handler records the status, the parsed name
 * or raw body, and whether the callback ran on the main looper, then onFinish releases the latch
 * that await() waits on. One test checks that a good answer is parsed and another that an error
 * status goes to onFailure, both on the main thread.
 */
package com.ixdetro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

	private HttpServer server;
	private String base;
	/**
	 * Count of 1 because each test makes exactly one request.
	 */
	private final CountDownLatch done = new CountDownLatch(1);
	/**
	 * Slots for status code, parsed name or raw body, and whether the callback ran on the main
	 * looper.
	 */
	private final Object[] result = new Object[3];

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; the real port is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/user", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				// Echoes everything after the first '=', e.g. query name=小明 gives
				// {"res":{"name":"小明"}}.
				answer(exchange, 200, "{\"res\":{\"name\":\"" + query.substring(query.indexOf('=') + 1) + "\"}}");
			}
		});
		server.createContext("/missing", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, 404, "{\"code\":404}");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		// The body length is sent in the headers before the body is written.
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		// Closing the body stream completes the exchange.
		out.close();
	}

	private JsonHttpResponseHandler<String> handler() {
		return new JsonHttpResponseHandler<String>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, String name) {
				result[0] = statusCode;
				result[1] = name;
				// True only when the callback runs on the main looper.
				result[2] = Looper.myLooper() == Looper.getMainLooper();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String rawData, String errorResponse) {
				result[0] = statusCode;
				result[1] = rawData;
				result[2] = Looper.myLooper() == Looper.getMainLooper();
			}

			@Override
			protected String parseResponse(String rawData) throws Throwable {
				// Extracts res.name from the body, e.g. {"res":{"name":"小明"}} gives 小明.
				return new JSONObject(rawData).getJSONObject("res").getString("name");
			}

			@Override
			public void onFinish() {
				done.countDown();
			}
		};
	}

	private void await() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 seconds. Callbacks are posted to the main looper, which in this test runs
		// only when idled, so each round idles it before waiting 20 ms on the latch.
		while (done.getCount() > 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			done.await(20, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void goodAnswerIsParsedOnTheMainThread() throws Exception {
		RequestParams params = new RequestParams();
		params.put("name", "小明");
		new AsyncHttpClient().get(RuntimeEnvironment.getApplication(), base + "/user", params, handler());
		await();
		assertEquals(200, result[0]);
		assertEquals("小明", result[1]);
		assertTrue((Boolean) result[2]);
	}

	@Test
	public void errorStatusGoesToOnFailure() throws Exception {
		// The request is sent with no parameters; the 404 body should come back unparsed as
		// rawData.
		new AsyncHttpClient().post(RuntimeEnvironment.getApplication(), base + "/missing", null, handler());
		await();
		assertEquals(404, result[0]);
		assertEquals("{\"code\":404}", result[1]);
		assertTrue((Boolean) result[2]);
	}
}
