/*
 * Stand-in for Umeng Social's SocializeConfig. No platform sign-in activity is ever started here,
 * so no activity result belongs to an SSO handler.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }
}
