/*
 * Stand-in for the older Weibo share SDK's IWeiboHandler.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
