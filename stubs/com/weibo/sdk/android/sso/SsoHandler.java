/*
 * Stand-in for the oldest Weibo SDK's SsoHandler. Weibo is never installed here: a sign-in goes
 * to the web dialog, which the user leaves (onCancel).
 */
package com.weibo.sdk.android.sso;

import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }
}
