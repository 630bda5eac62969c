/*
 * Stand-in for Kalle's DBCookieStore; the requests here send and keep no cookies.
 */
package com.yanzhenjie.kalle.cookie;

import android.content.Context;

public class DBCookieStore {

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public DBCookieStore build() {
            return new DBCookieStore();
        }
    }
}
