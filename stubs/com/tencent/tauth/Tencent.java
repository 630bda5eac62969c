/*
 * Stand-in for the QQ SDK's Tencent entry point. QQ is never installed here: a login is cancelled
 * and a Qzone share too, as when the user leaves the QQ page. A test may call answerSignInWith
 * first; the next logins then complete with that openid, token and expiry.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String sOpenId;
    private static String sAccessToken;
    private static String sExpiresIn;

    private final QQToken mToken = new QQToken();

    public static void answerSignInWith(String openId, String accessToken, String expiresIn) {
        sOpenId = openId;
        sAccessToken = accessToken;
        sExpiresIn = expiresIn;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (sAccessToken == null) {
            listener.onCancel();
            return 0;
        }
        mToken.setAccessToken(sAccessToken, sExpiresIn);
        mToken.setOpenId(sOpenId);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", sOpenId);
            response.put("access_token", sAccessToken);
            response.put("expires_in", sExpiresIn);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        listener.onComplete(response);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }
}
