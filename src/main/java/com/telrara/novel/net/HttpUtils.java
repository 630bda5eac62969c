/*
 * Each doGet runs one blocking HttpURLConnection GET on a shared thread pool and reads the whole
 * body into memory. It then posts exactly one of onFinish or onError to the activity's main thread
 * through runOnUiThread. Any exception, including a status other than 200, ends in onError.
 */
package com.telrara.novel.net;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests off the main thread; the listener hears the body or the error on the activity's
 * main thread.
 */
public class HttpUtils {
    /**
     * A single instance, so every request shares the same pool.
     */
    private static final HttpUtils sInstance = new HttpUtils();
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static HttpUtils getInstance() {
        return sInstance;
    }

    public void doGet(final Activity activity, final String url, final HttpCallbackStringListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    // Any status other than 200, for example 404 or 204, becomes an IOException
                    // such as "HTTP 404" and is reported through onError.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        int code = conn.getResponseCode();
                        conn.disconnect();
                        throw new java.io.IOException("HTTP " + code);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[8192];
                        int n;
                        // Copies the body in 8 KB chunks until read returns -1 at the end of the
                        // stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    // The bytes are decoded as UTF-8 whatever charset the response declares.
                    final String body = out.toString("UTF-8");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(body);
                        }
                    });
                } catch (final Exception e) {
                    // Failures are reported on the main thread too, so the listener never runs on
                    // the worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }
}
