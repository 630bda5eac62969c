/*
 * Wraps an AndPermission runtime request. The options' permission array is requested for the
 * stored context, and the answer reaches the listener as allGranted(true) on grant or as
 * disGranted with the denied list on denial.
 */
package com.tordavia.basekit.permisson;

import android.content.Context;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Asks for the options' permissions through AndPermission and reports the answer to the listener.
 */
public class RequestManager {

    private final Context mContext;

    public RequestManager(Context context) {
        mContext = context;
    }

    public void request(RequestOptions options, final RequestListener listener) {
        AndPermission.with(mContext)
                .runtime()
                .permission(options.getPermissions())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The granted list is not passed on; the listener receives only true.
                        listener.allGranted(true);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        listener.disGranted(data);
                    }
                })
                .start();
    }
}
