/*
 * Stand-in for Kalle, the HTTP client: Kalle.get(url).perform(callback) sends a GET (see
 * simple.SimpleUrlRequest).
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

public class Kalle {

    public static void setConfig(KalleConfig config) {
    }

    public static SimpleUrlRequest get(String url) {
        return new SimpleUrlRequest(url);
    }
}
