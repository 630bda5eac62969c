/*
 * Stand-in for Kalle's SimpleResponse: the status and body of a finished request; the body is the
 * succeed value for a 2xx status.
 */
package com.yanzhenjie.kalle.simple;

public class SimpleResponse<Succeed, Failed> {
    private final int mCode;
    private final Succeed mSucceed;

    SimpleResponse(int code, Succeed succeed) {
        mCode = code;
        mSucceed = succeed;
    }

    public boolean isSucceed() {
        return mCode >= 200 && mCode < 300;
    }

    public Succeed succeed() {
        return mSucceed;
    }
}
