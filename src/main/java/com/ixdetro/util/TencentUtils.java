/*
 * Keeps one lazily created Tencent SDK client per process, restoring a saved QQ login from
 * preferences when the client is first built and letting callers wipe the in-memory session.
 */
package com.ixdetro.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;

public class TencentUtils {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM
     * initializes the class only once.
     */
    private static class SingletonHolder {
        private final static TencentUtils INSTANCE = new TencentUtils();
    }

    private final String tag = TencentUtils.class.getSimpleName();

    private Tencent mTencent;
    public static final String QQ_TOKEN = "qq_token";
    public static final String QQ_EXPIRES = "qq_expires";
    public static final String QQ_OPENID = "qq_openid";

    private TencentUtils() {
        super();
    }

    public final static TencentUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The session is restored only when token, expiry and openid are all non-empty; if any one is
     * missing the client starts logged out. Later calls return the same client and never re-read
     * preferences.
     */
    public synchronized Tencent getTencent(Context context) {
        if (mTencent == null) {
            mTencent =
                    Tencent.createInstance("YOUR_QQ_APP_ID",
                            context,
                            "com.telrara.livewallpaper.q.fileprovider");
            String token = PrefUtil.getString(context, QQ_TOKEN, null);
            String expires =
                    PrefUtil.getString(context, QQ_EXPIRES, null);
            String openid = PrefUtil.getString(context, QQ_OPENID, null);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openid)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openid);

            }
        }
        return mTencent;
    }
    
    /**
     * Creates the client if needed so there is something to clear, then resets token, expiry and
     * openid in memory only; the saved preference values are left as they are.
     */
    public synchronized void clearQqToken(Context context) {
        if (mTencent == null) {
            mTencent =
                    Tencent.createInstance("YOUR_QQ_APP_ID",
                            context,
                            "com.telrara.livewallpaper.q.fileprovider");
        }
        mTencent.setAccessToken(null, "0");
        mTencent.setOpenId(null);
    }
}
