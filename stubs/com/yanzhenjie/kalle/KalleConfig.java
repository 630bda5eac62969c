/*
 * Stand-in for Kalle's KalleConfig: the settings given to Kalle.setConfig.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

public class KalleConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each builder method drops its argument and build() returns an empty config, whereas Kalle's
     * builder keeps them for its requests.
     */
    public static class Builder {
        public Builder network(BroadcastNetwork network) {
            return this;
        }

        public Builder connectFactory(URLConnectionFactory factory) {
            return this;
        }

        public Builder cookieStore(DBCookieStore store) {
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig();
        }
    }
}
