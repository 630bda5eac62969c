/*
 * Handles the result of a Weibo OAuth login: a missing token, an error or a cancel is passed
 * straight to AuthListener, while a token starts GetUserInfoTask to fetch the user's profile. The
 * task calls preGetUserInfo before the request, then either getUserInfoFailed or
 * getUserInfoSuccessed with login RequestParams, and getUserInfoFinish after both outcomes. All
 * callbacks are skipped when no listener was given.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.http.RequestParams;
import com.ixdetro.open.sina.User;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.tasknew.AsyncTaskNew;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

/**
 * 新浪微博授权回调，授权成功后获取用户信息
 */
public class UserSinaWeiboAuthListener implements WbAuthListener {

    private static final String tag = "UserSinaWeiboAuthListener";
    private AuthListener mListener;
    private Context mContext;
    /**
     * Formatted with the uid first and then the access token.
     */
    private static final String SINA_USER_SHOW = "https://api.weibo.com/2/users/show.json?uid=%s&access_token=%s";

    public UserSinaWeiboAuthListener(Context context, AuthListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * For a fetch, the order is preGetUserInfo, then getUserInfoFailed or getUserInfoSuccessed,
     * then getUserInfoFinish.
     */
    public interface AuthListener{
        void onFailed();
        void onCancel();
        void preGetUserInfo();
        void getUserInfoFinish();
        void getUserInfoFailed();
        void getUserInfoSuccessed(RequestParams params);
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        // 拿到access_token后获取用户profile信息
        if(token == null){
            // A null token is treated as a failure and no profile request is made.
            if(mListener != null){
                mListener.onFailed();
            }
            return;
        }
        // The token string is passed separately from the token object, which is kept for its
        // expiry time.
        getUserInfo(token.getAccessToken(), token, token.getUid());
    }



    @Override
    public void onError(UiError uiError) {
        if(mListener != null){
            mListener.onFailed();
        }
    }

    @Override
    public void onCancel() {
        if(mListener != null){
            mListener.onCancel();
        }
    }

    private void getUserInfo(String token, Oauth2AccessToken oauthToken, String uid){
        // The real URL carries the token; only the logged copy has it masked.
        String tempUrl = String.format(SINA_USER_SHOW, uid, token);
        // 日志中不输出access_token
        LogUtil.i(tag, "self get userinfo url = " + String.format(SINA_USER_SHOW, uid, "***"));
        GetUserInfoTask weiboTask = new GetUserInfoTask(mContext, tempUrl, uid, token, oauthToken);
        weiboTask.execute();
    }

    /**
     * Fetches the profile with NetUtil in doInBackground and turns the result into login params in
     * onPostExecute.
     */
    class GetUserInfoTask extends AsyncTaskNew<Void, Void, String>{


        /**
         * Shadows the outer mContext; both hold the same context passed to getUserInfo.
         */
        private Context mContext;
        private String mRequestURL;
        private String mToken;
        private String mUid;
        private Oauth2AccessToken mAccessToken;

        GetUserInfoTask(Context context, String url, String uid, String token, Oauth2AccessToken accessToken) {
            this.mContext = context;
            this.mRequestURL = url;
            this.mUid = uid;
            this.mToken = token;
            this.mAccessToken= accessToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mListener != null){
                mListener.preGetUserInfo();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // An empty or null result means the fetch failed and is handled in onPostExecute.
            String requestSina = NetUtil.requestData(mContext, mRequestURL);
            LogUtil.i(tag, "self get userinfo = " + requestSina);
            return requestSina;
        }

        @Override
        protected void onPostExecute(String sinaContent) {
            super.onPostExecute(sinaContent);

            // TextUtils.isEmpty treats both null and "" as a failed fetch.
            if(TextUtils.isEmpty(sinaContent)){
                ToastS.makeText(mContext,R.string.user_login_get_userinfo_error);
                if(mListener != null){
                    mListener.getUserInfoFailed();
                }
            } else{
                // Parses the profile JSON and copies the name, image URLs and gender into the
                // params.
                User sinaUser = User.parse(sinaContent);
                RequestParams req = new RequestParams();
                req.put("auth", "sina");
                req.put("uid", mUid);
                req.put("nickname", sinaUser.name);
                req.put("thumb", sinaUser.profile_image_url);
                req.put("avatar", sinaUser.avatar_large);
                req.put("gender", sinaUser.gender);
                req.put("token", mToken);
                // The expiry time comes from the token object and is sent as a decimal string.
                req.put("expires", mAccessToken.getExpiresTime() + "");
                if(mListener != null){
                    mListener.getUserInfoSuccessed(req);
                }
            }
            // Runs after both the failure and the success branch, so the caller can end its
            // loading state either way.
            if(mListener != null){
                mListener.getUserInfoFinish();
            }

        }
    }
}
