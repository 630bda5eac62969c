/*
 * Static entry points into the third-party ad libraries: setup, saving ad state, fetching native
 * ad data for numbered slots, and forwarding news-ad requests and clicks. Most methods lock on the
 * class, so calls from different threads run one at a time.
 */
package com.telrara.ad;

import android.app.Activity;
import android.content.Context;

import com.ixdetro.ad.third.bean.AdNewsBean;
import com.ixdetro.ad.third.manager.AdKVManager;
import com.ixdetro.ad.third.manager.AdNativeManager;
import com.quarivik.adkit.basics.data.ADMetaData;
import com.quarivik.adkit.polymers.polymer.ADTool;

public class AdManager {

    public static synchronized void initAd(Context ctx) {
        // The basic init runs before the global config is loaded, and both happen under the class
        // lock.
        AdNativeManager.init(ctx);

        AdNativeManager.initAdGlobalConfig(ctx);
    }

    public static synchronized void clear(final Context ctx) {
        AdKVManager.save(ctx);
    }

    public static ADMetaData getNativeAd(Context context) {
        try {
            // The context is cast to Activity. A non-Activity context throws ClassCastException,
            // and the catch turns that into null, as it does any failure along the lookup chain.
            return ADTool.getADTool().getManager().getNativeWrapper().getAdData((Activity) context, 1);
        } catch (Exception e) {
            return null;
        }
    }

    public static ADMetaData getHomeAd(Context context) {
        // Waits for any class-locked call to finish, then returns null for every caller.
        synchronized (AdManager.class) {}
        return null;
    }

    public synchronized static ADMetaData getDetailNativeAd(Activity activity) {
        try {
            return ADTool.getADTool().getManager().getNativeWrapper().getAdData(activity, 6);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized static AdNewsBean getNewsAd(Context context) {

        return AdNativeManager.getNewsAd(context);
    }

    public synchronized static void clickNewsAd(AdNewsBean bean) {

        AdNativeManager.clickNewsAd(bean);
    }

}
