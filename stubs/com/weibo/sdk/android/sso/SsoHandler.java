/*
 * Stand-in for the oldest Weibo SDK's SsoHandler. Weibo is never installed here: a sign-in goes
 * to the web dialog, which the user leaves (onCancel). A test may call answerSignInWith first; the
 * next sign-ins then complete with that uid, token and expiry.
 */
package com.weibo.sdk.android.sso;

import android.os.Bundle;

import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    private static Bundle sAnswer;

    public static void answerSignInWith(String uid, String accessToken, String expiresIn) {
        sAnswer = new Bundle();
        sAnswer.putString("uid", uid);
        sAnswer.putString("access_token", accessToken);
        sAnswer.putString("expires_in", expiresIn);
    }

    public void authorize(WeiboAuthListener listener) {
        if (sAnswer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new Bundle(sAnswer));
        }
    }
}
