/*
 * Stand-in for the old WeChat SDK's SendAuth: Req asks WeChat for a sign-in, Resp carries the code
 * of a WeChat sign-in.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
