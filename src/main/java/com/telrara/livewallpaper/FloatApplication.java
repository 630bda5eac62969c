/*
 * Process-wide application state: a static instance, the storage base directory, the login session
 * and one shared HTTP client. onCreate sets up MMKV, a default uncaught-exception handler, and
 * UMeng pre-initialisation with the channel read by ChannelReaderUtil. Login and logout keep the
 * session stored in preferences and the client's session header in step.
 */
package com.telrara.livewallpaper;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.ixdetro.http.AsyncHttpClient;
import com.telrara.exception.ClientUncaughtExceptionHandler;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.leon.channel.helper.ChannelReaderUtil;
import com.telrara.screenlocker.AppBean;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FloatApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null, and getFile fails, before that.
     */
    private static FloatApplication mContext;
    public static String baseDir;
    /** 锁屏通知应用列表的所有应用, SlAppActivity 第一次打开时加载 */
    public List<AppBean> mAllAppItems = new ArrayList<AppBean>();
    /** AwpService 悬浮窗的布局参数 */
    private WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    public static FloatApplication getInstance() {
        return mContext;
    }

    public static boolean hasAcceptUser = false;//标记是否接受用户

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    /**
     * Cached after the first call: the app's external files directory when storage is mounted and
     * that directory is non-null, otherwise the internal files directory.
     */
    public static String getFile() {
        if (baseDir == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File tmp = mContext.getExternalFilesDir(null);
                if (tmp == null) {
                    baseDir = mContext.getFilesDir().getAbsolutePath();
                } else {
                    baseDir = tmp.getAbsolutePath();
                }
            } else {
                baseDir = mContext.getFilesDir().getAbsolutePath();
                mContext.getCacheDir();
            }
        }
        return baseDir;
    }

    public void onCreate() {
        super.onCreate();
        mContext = this;

        MMKV.initialize(this);
        Thread.setDefaultUncaughtExceptionHandler(new ClientUncaughtExceptionHandler(this));
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelReaderUtil.getChannel(this));
    }

    public String getSession() {
        return PrefManager.getInstance().getStringFromPrefs(this, "Session", "");
    }

    public void setSession(String session) {
        PrefManager.getInstance().setStringToPrefs(this, "Session", session);
    }


    private AsyncHttpClient mHttpClient;

    /**
     * Created on the first call, with the user agent and the session stored at that moment; later
     * session changes reach it only through setUserLoginIn and setUserLoginOut.
     */
    public AsyncHttpClient getHttpClient() {
        if (mHttpClient == null) {
            mHttpClient = new AsyncHttpClient();
            mHttpClient.setUserAgent(Const.UserAgent.userAgent(FloatApplication.getInstance()));
            mHttpClient.addHeader("X-Transmission-Session-Id", getSession());
        }
        return mHttpClient;
    }

    public synchronized UserBean getUser_2() {
        return UserBean.readUserFromPref(FloatApplication.getInstance());
    }

    public synchronized void setUser(UserBean user) {
        UserBean.saveUserToPref(FloatApplication.getInstance(), user);
    }

    public String getUid() {
        // Returns an empty string when no user is stored; the user is read from preferences twice.
        return getUser_2() == null ? "" : getUser_2().id;
    }

    /**
     * Clears the stored user and session and removes the header, so later requests carry no
     * session id.
     */
    public void setUserLoginOut() {
        setUser(null);
        setSession("");
        getHttpClient().removeHeader("X-Transmission-Session-Id");
    }

    public void setUserLoginIn(UserBean user, String session) {
        setUser(user);
        setSession(session);
        getHttpClient().addHeader("X-Transmission-Session-Id", session);
    }

}
