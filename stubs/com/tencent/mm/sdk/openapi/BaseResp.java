/*
 * Stand-in for the old WeChat SDK's BaseResp, the base of WeChat's answers that IWXAPI.handleIntent
 * hands to the app's IWXAPIEventHandler.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_AUTH_DENIED = -4;
    }
}
