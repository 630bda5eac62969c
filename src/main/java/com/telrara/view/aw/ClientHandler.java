package com.telrara.view.aw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 浏览器的 Handler：AWClient 把网页里打开新地址的消息(LOAD_URL)经它交给 Activity 在主线程处理
 */
public class ClientHandler extends Handler {

    public ClientHandler(Activity activity) {
        // the activity makes its handler while it is constructed, before it has a context
        super(Looper.getMainLooper());
    }
}
