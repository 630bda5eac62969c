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
        prefs(context).edit()
                .putString("token", token.getToken())
                .putLong("expiresTime", token.getExpiresTime())
                .apply();
    }

    public static void keepSinaUid(Context context, String uid) {
        prefs(context).edit().putString("uid", uid).apply();
    }

    /**
     * The kept token, or an empty one (not a valid session) when none was kept; a token whose time
     * has run out reads as expired.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = prefs(context);
        long expiresTime = pref.getLong("expiresTime", 0);
        long expiresIn = (expiresTime - System.currentTimeMillis()) / 1000;
        return new Oauth2AccessToken(pref.getString("token", ""),
                expiresTime == 0 ? "0" : String.valueOf(expiresIn > 0 ? expiresIn : -1));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
