/*
 * Callback for a native ad request: a list of ads, or an error code and message.
 */
package com.ixdetro.ad.third.listener;

import java.util.List;

/**
 * 原生广告平台的请求结果
 */
public interface OnNativeListener<T> {

    void onAdReceived(List<T> list);

    void onAdFailed(int code, String message);
}
