/*
 * Holds one process-wide Weibo SDK handle, built and registered by initWeibo and read back through
 * getWbapi.
 */
package com.ixdetro.util;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiBoUtil {
    private static class SingletonHolder {
        private final static WeiBoUtil INSTANCE = new WeiBoUtil();
    }

    public final static WeiBoUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AuthInfo mWeiboAuth = null;
    private IWBAPI mWbapi = null;
    private boolean mWeiboAuthChecking = false;

    private WeiBoUtil() {
    }

    /**
     * Returns null until initWeibo has run at least once.
     */
    public IWBAPI getWbapi() {
        return mWbapi;
    }

    public synchronized void initWeibo(Activity activity) {
        // The flag is true only while initWeibo runs; isWeiboChecking is not synchronized, so
        // another thread can read it mid-initialization. Each call replaces the previous auth info
        // and API handle.
        mWeiboAuthChecking = true;
        mWeiboAuth =
                new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mWbapi = WBAPIFactory.createWBAPI(activity);
        mWbapi.registerApp(activity, mWeiboAuth);
        mWeiboAuthChecking = false;
    }

    public boolean isWeiboChecking() {
        return mWeiboAuthChecking;
    }
}
