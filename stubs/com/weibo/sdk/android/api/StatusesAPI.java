/*
 * Stand-in for the oldest Weibo SDK's StatusesAPI. The Weibo server cannot be reached here, so an
 * upload fails as without a network (onIOException).
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class StatusesAPI extends WeiboAPI {

    public StatusesAPI(Oauth2AccessToken accessToken) {
    }

    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        listener.onIOException(new IOException("Weibo server unreachable"));
    }
}
