/*
 * Stand-in for the old WeChat SDK's SendAuth: Resp carries the code of a WeChat sign-in.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

    public static class Resp {
        public String code;
    }
}
