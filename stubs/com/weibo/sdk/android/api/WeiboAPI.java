/*
 * Stand-in for the oldest Weibo SDK's WeiboAPI, the base of its API classes (ShareDialog checks
 * that it is present).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;

public abstract class WeiboAPI {
    protected final Oauth2AccessToken mAccessToken;

    public WeiboAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }
}
