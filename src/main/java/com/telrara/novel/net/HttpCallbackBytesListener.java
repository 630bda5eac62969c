package com.telrara.novel.net;

import androidx.annotation.NonNull;

/**
 * 网络请求回调
 */
public interface HttpCallbackBytesListener {

    /**
     * 请求成功
     *
     * @param response 响应
     */
    void onFinish(@NonNull byte[] response);

    /**
     * 请求失败（网络异常或者后台接口异常）
     *
     * @param e 异常信息
     */
    void onError(@NonNull Exception e);
}
