/*
 * Stand-in for the old WeChat SDK's IWXAPIEventHandler: the app's WeChat entry screen receives
 * WeChat's requests and answers through it.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
