/*
 * Runs WeChat sign-in in two stages. loginWX sends an authorization request and keeps the listener
 * in a static field; WXEntryActivity later hands the answer to onAuthResp, which reports it once
 * and drops the listener. With the code from success, getAccessToken then makes two blocking GETs
 * on a background task, code to token and token to profile, and delivers the result as
 * RequestParams in onPostExecute.
 */
package com.telrara.livewallpaper.wxapi;

import android.app.Activity;
import android.text.TextUtils;

import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat sign-in: asks WeChat for an auth code, then turns the code into a token and the user's
 * profile, given back as the SOCIAL_LOGIN parameters.
 */
public class WXLoginUtil {
    private static final String TAG = "WXLoginUtil";
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

    /**
     * One login is tracked at a time; a second loginWX before the answer replaces the first
     * listener, which then hears nothing.
     */
    private static WXLoginAuthorizationListener sListener;

    public interface WXLoginAuthorizationListener {
        void success(SendAuth.Resp response);

        void denied(SendAuth.Resp response);

        void cancel(SendAuth.Resp response);
    }

    public interface WXGetUserInfoListener {
        void onSuccess(RequestParams params);

        void onFailure(int code);
    }

    public static void loginWX(Activity activity, WXLoginAuthorizationListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        api.registerApp(APP_ID);
        // Without the WeChat app installed, denied is called with a null response and no request
        // is sent.
        if (!api.isWXAppInstalled()) {
            listener.denied(null);
            return;
        }
        // Stored only after the install check, so a listener already told denied is never kept.
        sListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "livewallpaper_login";
        api.sendReq(req);
    }

    /**
     * WeChat's answer to loginWX, handed on by the WeChat entry screen.
     */
    public static void onAuthResp(SendAuth.Resp response, boolean denied) {
        // An answer with no pending login, or a second answer for the same login, is ignored.
        if (sListener == null) {
            return;
        }
        if (denied) {
            sListener.denied(response);
        } else if (response == null || TextUtils.isEmpty(response.code)) {
            sListener.cancel(response);
        } else {
            sListener.success(response);
        }
        // Cleared after reporting so each login is reported at most once.
        sListener = null;
    }

    public static void getAccessToken(Activity activity, String code, final WXGetUserInfoListener listener) {
        new AsyncTaskNew<Void, Void, RequestParams>() {
            @Override
            protected RequestParams doInBackground(Void... params) {
                try {
                    // The token answer must hold both access_token and openid, as getString throws
                    // otherwise; a null body from a failed request also makes the JSONObject
                    // constructor throw, and both end in onFailure(-1).
                    String tokenContent = NetUtil.requestData(activity, String.format(ACCESS_TOKEN_URL, APP_ID, APP_SECRET, code));
                    JSONObject token = new JSONObject(tokenContent);
                    String accessToken = token.getString("access_token");
                    String openId = token.getString("openid");
                    String userContent = NetUtil.requestData(activity, String.format(USER_INFO_URL, accessToken, openId));
                    JSONObject user = new JSONObject(userContent);

                    RequestParams req = new RequestParams();
                    req.put("auth", "wx");
                    req.put("uid", openId);
                    req.put("nickname", user.optString("nickname"));
                    req.put("thumb", user.optString("headimgurl"));
                    // The same profile image URL fills both thumb and avatar.
                    req.put("avatar", user.optString("headimgurl"));
                    // WeChat's sex: 1 male, 2 female, 0 unknown.
                    req.put("gender", user.optInt("sex") == 1 ? "1" : "0");
                    req.put("token", accessToken);
                    // A missing expires_in becomes "0".
                    req.put("expires", token.optLong("expires_in") + "");
                    return req;
                } catch (Exception e) {
                    LogUtil.e(TAG, "getAccessToken", e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(RequestParams req) {
                super.onPostExecute(req);
                // Any exception in the background work became a null result, reported here as
                // onFailure(-1).
                if (req != null) {
                    listener.onSuccess(req);
                } else {
                    listener.onFailure(-1);
                }
            }
        }.execute();
    }
}
