/*
 * Gates app start on the user protocol. listener.onStart(true) is called at once when
 * AcceptUserProtocol reports that no prompt is needed. Otherwise the protocol dialog is shown, and
 * onStart receives true when the user accepts it or false when the user rejects it.
 */
package com.quarivik.commons;

import android.app.Activity;

import com.ixdetro.util.AcceptUserProtocol;

/**
 * 首次启动先请用户同意用户协议和隐私政策，得到答复后才开始；同意过的以后启动直接开始
 */
public class StartManager {

    public interface OnStartListener {
        void onStart(boolean allow);
    }

    public void startApp(Activity activity, final OnStartListener listener) {
        if (!AcceptUserProtocol.needShowUserProtocol(activity)) {
            listener.onStart(true);
            return;
        }
        AcceptUserProtocol.showUserProtocol(activity, new AcceptUserProtocol.OperationListener() {
            @Override
            public void accept() {
                listener.onStart(true);
            }

            @Override
            public void reject() {
                listener.onStart(false);
            }
        });
    }
}
