/*
 * Stand-in for Umeng Social's UMSsoHandler, a platform's sign-in handler. The platforms' apps are
 * never installed here, so adding one changes nothing and no result ever comes back to it.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
