/*
 * A process-wide singleton that checks request arguments and forwards permission requests to a
 * single RequestManager built on the application context.
 */
package com.tordavia.basekit.permisson;

import android.content.Context;

public class PermissionUtils {
    private static PermissionUtils mInstance;
    private RequestManager mRequestManager;

    private PermissionUtils(Context context) {
        // The application context is used so the singleton does not hold on to an Activity.
        mRequestManager = new RequestManager(context.getApplicationContext());
    }

    public static PermissionUtils getInstance(Context context) {
        // Double-checked locking creates one instance. Only the first caller's context is used,
        // and later contexts are ignored.
        if (mInstance == null) {
            synchronized (PermissionUtils.class) {
                if (mInstance == null) {
                    mInstance = new PermissionUtils(context);
                }
            }
        }
        return mInstance;
    }

    public void request(RequestOptions options, RequestListener requestListener) {
        // Both arguments are required. A null throws NullPointerException before anything reaches
        // the manager.
        if (options == null) {
            throw new NullPointerException("RequestOptions is null...");
        }
        if (requestListener == null) {
            throw new NullPointerException("RequestListener is null...");
        }
        mRequestManager.request(options, requestListener);
    }

    public RequestManager getRequestManager() {
        return mRequestManager;
    }

}
