/*
 * Kalle Callback base whose second type argument is fixed to String; subclasses choose the first
 * one.
 */
package com.quarivik.net.urlconn;

import android.content.Context;

import com.yanzhenjie.kalle.simple.Callback;

/**
 * Kalle 请求的回调, 响应体为文本
 */
public abstract class StringCallback<S> extends Callback<S, String> {

    public StringCallback(Context context) {
    }
}
