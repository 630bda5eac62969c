/*
 * Stand-in for the QQ SDK's UserInfo API. There is no QQ server here: a signed-in token (as
 * Tencent.answerSignInWith gives) is answered with a profile holding only ret 0; without one the
 * request fails as without a network.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!mToken.isSessionValid()) {
            listener.onError(new UiError());
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        listener.onComplete(profile);
    }
}
