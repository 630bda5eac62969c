/*
 * Stand-in for Kalle's SimpleUrlRequest: a GET of the url (its parameters already in the query)
 * over HttpURLConnection on a thread of its own. The body is read as UTF-8 text and handed to the
 * callback on the main thread; a request that fails to connect answers with status -1.
 */
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SimpleUrlRequest {
    private final String mUrl;

    public SimpleUrlRequest(String url) {
        mUrl = url;
    }

    public <S, F> void perform(final Callback<S, F> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(mUrl).openConnection();
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                } catch (IOException e) {
                    body = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final SimpleResponse<S, F> response = response(code, body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <S, F> SimpleResponse<S, F> response(int code, String body) {
        boolean ok = code >= 200 && code < 300;
        return new SimpleResponse<>(code, ok ? (S) body : null);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
