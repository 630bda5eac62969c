/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: uid, access token and expiry time (ms). getToken
 * is the older SDK's name for getAccessToken.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String mUid;
    private String mAccessToken;
    private long mExpiresTime;

    /**
     * Reads uid, access_token and expires_in (seconds from now) as a sign-in returns them.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = bundle.getString("uid");
        token.mAccessToken = bundle.getString("access_token");
        String expiresIn = bundle.getString("expires_in");
        if (expiresIn != null && !expiresIn.isEmpty() && !"0".equals(expiresIn)) {
            token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return token;
    }

    public String getUid() {
        return mUid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getToken() {
        return mAccessToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
