/*
 * Handles the result of a QQ login and turns it into request parameters for the app's own sign-in.
 * When the QQ SDK reports completion, onComplete copies the returned access token, expiry and
 * openid into the shared Tencent client, then asks the SDK for the user's profile. The profile and
 * token fields are packed into RequestParams and passed to the AuthListener. Login errors,
 * cancellations and profile failures go to the matching AuthListener method, and each callback is
 * skipped when no listener was given.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.http.RequestParams;
import com.ixdetro.open.tencent.QqUser;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.TencentUtils;
import com.telrara.livewallpaper.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserQQAuthListener implements IUiListener {

    private static final String TAG = "UserQQAuthListener";

    public interface AuthListener {

        /**
         * onFailed:
         * <p>
         * 授权失败
         */
        void onFailed();

        /**
         * onCancel:
         * <p>
         * 取消授权
         */
        void onCancel();

        /**
         * getUserInfoSuccessed:
         * <p>
         * 获取用户信息成功
         */
        void getUserInfoSuccessed(RequestParams params);

        /**
         * Called when the profile request fails with an error or is cancelled.
         */
        void getUserInfoFailed();

    }

    private QQToken mQQToken;
    private AuthListener mListener;
    private Context mContext;

    public UserQQAuthListener(Context context, QQToken qqToken, AuthListener l) {
        mContext = context;
        mQQToken = qqToken;
        mListener = l;
    }

    @Override
    public void onWarning(int arg0) {

    }

    @Override
    public void onCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public void onComplete(Object obj) {
        QQToken qqToken = mQQToken;
        Tencent tencent = TencentUtils.getInstance().getTencent(mContext.getApplicationContext());
        try {
            JSONObject jo = (JSONObject) obj;
            String accessToken = jo.getString("access_token");
            String expires = jo.getString("expires_in");
            String openId = jo.getString("openid");
            // The session is stored only when all three values are non-empty. A missing key
            // throws, which is printed and reported through CrashlyticsUtil, and the profile
            // request still goes ahead with whatever token the client already holds.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openId);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }

        // The profile request uses the shared client's token, which the step above may have just
        // updated.
        UserInfo userInfo = new UserInfo(mContext, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {

            @Override
            public void onError(UiError arg0) {
                if (mListener != null) {
                    mListener.getUserInfoFailed();
                }
            }

            @Override
            public void onComplete(Object response) {
                QqUser user = QqUser.parse(response.toString());
                RequestParams params = new RequestParams();
                params.put("auth", "qq");
                // uid, token and expires are read from the QQToken passed to the constructor.
                // expires is sent as its seconds value converted to text.
                params.put("uid", qqToken.getOpenId());
                params.put("nickname", user.nickname);
                params.put("thumb", user.figureurl_qq_1);
                params.put("avatar", user.figureurl_qq_2);
                params.put("gender", user.gender);
                params.put("token", qqToken.getAccessToken());
                params.put("expires", qqToken.getExpireTimeInSecond() + "");
                LogUtil.i(TAG, "arg0.toString() == " + response.toString());
                if (mListener != null) {
                    mListener.getUserInfoSuccessed(params);
                }
            }

            // A cancelled profile request is reported the same way as an error.
            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.getUserInfoFailed();
                }

            }

            @Override
            public void onWarning(int arg0) {

            }
        });

    }

    @Override
    public void onError(UiError arg0) {
        if (mListener != null) {
            mListener.onFailed();
        }

    }

}
