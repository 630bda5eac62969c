/*
 * Wraps AdAgent calls so that failures are logged instead of thrown. initAd passes the platform
 * "live" and the channel from CtxUtil to AdAgent.init, then sets debug logging. The two getters
 * read ads from AdAgent.getInstance() and return null when that fails.
 */
package com.telrara.ad.showAdApp;

import android.content.Context;

import com.ixdetro.ad.ixdetro.AdAgent;
import com.ixdetro.ad.ixdetro.bean.AdBundleBean;
import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.utils.CtxUtil;

public class AdUtil {

    private static final String PLATFORM = "live";

    /**
     * @param context
     * @param debug   是否显示ad的log
     */
    public static void initAd(Context context, boolean debug) {
        try {
            AdAgent.init(context, PLATFORM, CtxUtil.getUmengChannel(context));
            AdAgent.setDebug(debug);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
            e.printStackTrace();
        } catch (Error e) {
            CrashlyticsUtil.logException(e);
            e.printStackTrace();
        }
    }

    public static AdBundleBean getBundleAd() {
        try {
            return AdAgent.getInstance().getBundleBean();
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
            e.printStackTrace();
        } catch (Error e) {
            CrashlyticsUtil.logException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getBundleAd, this catches only Exception and only prints it, so an Error thrown here
     * reaches the caller.
     */
    public static AdBundleBean getAdApp() {
        try {
            return AdAgent.getInstance().getBundleApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
    }



}
