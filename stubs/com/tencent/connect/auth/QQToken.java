/*
 * Stand-in for the QQ SDK's QQToken: the signed-in user's openid, access token and expiry,
 * shared by the Tencent instance and the APIs made from it.
 */
package com.tencent.connect.auth;

public class QQToken {
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTimeInSecond;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * expiresIn is the token's lifetime in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mExpireTimeInSecond = seconds;
    }

    public long getExpireTimeInSecond() {
        return mExpireTimeInSecond;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && mExpireTimeInSecond > 0;
    }
}
