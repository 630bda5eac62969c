/*
 * Persists a Weibo OAuth token in a private preferences file and rebuilds it later. The write
 * stores the uid, the token and an absolute expiry time. The read turns that expiry back into
 * seconds-left form and hands a Bundle to the SDK parser.
 */
package com.ixdetro.open.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存 / 读取新浪微博的授权信息
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * A null context or token makes this a silent no-op.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but later reads in this process see the new
        // values at once.
        pref.edit().putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getAccessToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .apply();
    }

    /**
     * 没有保存过时得到的 token 为空, 过期的 token 读出来也是过期的
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UID, pref.getString(KEY_UID, ""));
        bundle.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
        long expiresTime = pref.getLong(KEY_EXPIRES_IN, 0);
        // A stored 0 means nothing was saved, so expires_in is left out. Example: an expiry 90,000
        // ms ahead gives "90", and an expiry already passed gives "-1", so the token stays
        // expired.
        if (expiresTime > 0) {
            long expiresIn = (expiresTime - System.currentTimeMillis()) / 1000;
            bundle.putString(KEY_EXPIRES_IN, String.valueOf(expiresIn > 0 ? expiresIn : -1));
        }
        return Oauth2AccessToken.parseAccessToken(bundle);
    }
}
