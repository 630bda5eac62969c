/*
 * Stand-in for the old WeChat SDK's BaseReq, the base of the requests sent by IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
