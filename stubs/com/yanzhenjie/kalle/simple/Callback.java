/*
 * Stand-in for Kalle's Callback: gets the response of a request on the main thread.
 */
package com.yanzhenjie.kalle.simple;

public abstract class Callback<Succeed, Failed> {
    public abstract void onResponse(SimpleResponse<Succeed, Failed> response);
}
