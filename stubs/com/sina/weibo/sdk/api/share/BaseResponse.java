/*
 * Stand-in for the older Weibo share SDK's BaseResponse.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
