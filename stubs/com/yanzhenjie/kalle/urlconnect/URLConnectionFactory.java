/*
 * Stand-in for Kalle's URLConnectionFactory: requests go through HttpURLConnection, which is what
 * the stand-in Kalle uses anyway.
 */
package com.yanzhenjie.kalle.urlconnect;

public class URLConnectionFactory {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public URLConnectionFactory build() {
            return new URLConnectionFactory();
        }
    }
}
