package com.telrara.view.aw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 网页里的 JS 调用(AWClient)在网页线程上发生，经它转到 Activity 的主线程处理
 */
public class ClientHandler extends Handler {

    public ClientHandler(Activity activity) {
        // the activity makes its handler while it is constructed, before it has a context
        super(Looper.getMainLooper());
    }
}
