/*
 * Stand-in for the oldest Weibo SDK's Oauth2AccessToken: a token and its expiry time (ms).
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mToken;
    private long mExpiresTime;

    /**
     * expiresIn is the lifetime in seconds from now.
     */
    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
    }

    public String getToken() {
        return mToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
