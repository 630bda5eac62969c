/*
 * Stand-in for the newer Weibo SDK's WBAPIFactory (the served SDK has native libraries built for
 * Android devices, and an internal class com.sina.weibo.sdk.a.c that a first-commit file also
 * defines). Weibo is never installed here: a sign-in goes to the web page, which the user leaves
 * (onCancel), and a client-only share sends nothing. A test may call answerSignInWith first; the
 * next sign-ins then complete with that uid, token and expiry (a null token: cancelled again).
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class WBAPIFactory {
    private static Bundle sAnswer;

    public static void answerSignInWith(String uid, String accessToken, String expiresIn) {
        sAnswer = new Bundle();
        sAnswer.putString("uid", uid);
        sAnswer.putString("access_token", accessToken);
        sAnswer.putString("expires_in", expiresIn);
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public boolean isWBAppInstalled() {
                return false;
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (sAnswer == null || sAnswer.getString("access_token") == null) {
                    listener.onCancel();
                } else {
                    listener.onComplete(Oauth2AccessToken.parseAccessToken(sAnswer));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            }
        };
    }
}
