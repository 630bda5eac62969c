package com.telrara.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in of the older share dialogs (the token, when it expires, and the user's
 * uid) in the app's preferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        long expiresIn = (token.getExpiresTime() - System.currentTimeMillis()) / 1000;
        prefs(context).edit()
                .putString("token", token.getToken())
                .putString("expiresIn", token.getExpiresTime() == 0 ? "0" : String.valueOf(Math.max(expiresIn, 1)))
                .apply();
    }

    public static void keepSinaUid(Context context, String uid) {
        prefs(context).edit().putString("uid", uid).apply();
    }

    /**
     * The kept token, or an empty one (not a valid session) when none was kept.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = prefs(context);
        return new Oauth2AccessToken(pref.getString("token", ""), pref.getString("expiresIn", "0"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
