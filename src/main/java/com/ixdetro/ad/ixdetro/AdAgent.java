/*
 * Runs the app-side ad flow as a lazily created singleton. init stores the application context,
 * then queues bundle, app-recommendation and splash requests on one Volley queue. The bundle and
 * app callbacks keep the first returned ad whose package is not installed. The splash callback
 * hands its list to DBSplash.resetDBIxdetro. Callers later read those choices through the getters,
 * get splash beans through DBSplash and DBDiskCache, and report impressions and clicks by queuing
 * a request to a tracker URL. init must run before any request method, because the queue is built
 * from the stored context.
 */
package com.ixdetro.ad.ixdetro;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetro.ad.ixdetro.bean.AdBundleBean;
import com.ixdetro.ad.ixdetro.bean.AdSplashBean;
import com.ixdetro.ad.ixdetro.db.DBDiskCache;
import com.ixdetro.ad.ixdetro.db.DBSplash;
import com.ixdetro.ad.request.IxdetroBundleRequest;
import com.ixdetro.ad.request.IxdetroReportRequest;
import com.ixdetro.ad.request.IxdetroSplashRequest;
import com.ixdetro.ad.util.CtxUtil;
import com.ixdetro.ad.util.LogUtil;
import com.ixdetro.ad.util.PrefUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

public class AdAgent {
    private static final String tag = AdAgent.class.getSimpleName();

    /**
     * Application context set by init; getQueue needs it to create the queue.
     */
    private Context context;

    /**
     * Created on first use by getQueue and reused for every later request.
     */
    private RequestQueue queue;

    //Bundle 广告位
    private AdBundleBean bundleBean;

    //应用推荐广告位
    private AdBundleBean appBundleBean;


    /**
     * The holder class is loaded, and the instance built, only on the first call.
     */
    public final static AdAgent getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AdAgent INSTANCE = new AdAgent();
    }

    public static void init(Context context, String appKey, String uMengChannel) {
        // This assignment must come before the three requests, since each one is added through
        // getQueue, which builds the queue from this context.
        getInstance().context = context.getApplicationContext();
        requestBundleAd(context, appKey, uMengChannel);
        requestAdApp(context, appKey, uMengChannel);
        requestSplashAd(context, appKey, uMengChannel);
    }

    public static void setDebug(boolean debug) {
        LogUtil.setLogLevel(debug ? Log.DEBUG : 8);
    }


    private static void requestBundleAd(final Context context, final String appKey, String uMengChannel) {
        // The isFirstInit preference limits this request to the first init that finds the flag
        // unset. The flag is written before the request is queued, so later inits skip it whether
        // or not the request succeeds.
        if (!PrefUtil.getBoolean(context, "isFirstInit", true)) {
            return;
        }
        PrefUtil.putBoolean(context, "isFirstInit", false);
        StringRequest params = IxdetroBundleRequest.requestAd(context, appKey, uMengChannel,
                new IxdetroBundleRequest.OnSuccessListener() {
                    @Override
                    public void onSuccess(List<AdBundleBean> beans) {
                        // Picks the first bean whose package checkApkExist reports as absent; if
                        // every package is present or the list is empty, bundleBean keeps its
                        // earlier value.
                        if (beans != null && !beans.isEmpty()) {
                            for (AdBundleBean bean: beans){
                                if(!CtxUtil.checkApkExist(context, bean.getPkg())) {
                                    getInstance().setBundleBean(bean);
                                    break;
                                }
                            }
                        }
                    }
                });
        getInstance().addRqeust(params);
    }

    public AdBundleBean getBundleBean() {
        return bundleBean;
    }

    public void setBundleBean(AdBundleBean bundleBean) {
        this.bundleBean = bundleBean;
    }

    private static void requestAdApp(final Context context, final String appKey, String uMengChannel){
        StringRequest params = IxdetroBundleRequest.requestIxdetroAPP(context, appKey, uMengChannel,
                new IxdetroBundleRequest.OnSuccessListener() {
                    @Override
                    public void onSuccess(List<AdBundleBean> beans) {
                        // Same choice rule as the bundle callback, but stored in appBundleBean,
                        // and this request runs on every init.
                        if (beans != null && !beans.isEmpty()) {
                            for (AdBundleBean bean : beans) {
                                if (!CtxUtil.checkApkExist(context, bean.getPkg())) {
                                    getInstance().setBundleApp(bean);
                                    break;
                                }
                            }
                        }
                    }
                });
        getInstance().addRqeust(params);
    }

    public AdBundleBean getBundleApp() {
        return appBundleBean;
    }

    public void setBundleApp(AdBundleBean bundleApp) {
        this.appBundleBean = bundleApp;
    }

    private static void requestSplashAd(final Context context, String appKey, String uMengChannel) {
        StringRequest params = IxdetroSplashRequest.requestAd(context, appKey, uMengChannel,
                new IxdetroSplashRequest.OnSuccessListener(){
                    @Override
                    public void onSuccess(List<AdSplashBean> beans) {
                        LogUtil.i(tag, "splashBeans ＝ " + beans);
                        // A null list leaves the stored splash ads alone; an empty list is still
                        // passed to resetDBIxdetro.
                        if (beans == null) {
                            return;
                        }
                        DBSplash.resetDBIxdetro(context, beans);
                    }
                });
        getInstance().addRqeust(params);
    }

    private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    /**
     * A null request is dropped without being queued.
     */
    private void addRqeust(Request request) {
        if (request == null) {
            return;
        }
        getQueue().add(request);
    }

    /**
     * Synchronizes on this instance, as getSplashBean, showAd and clickAd also do.
     */
    public synchronized List<AdSplashBean> getSplashBeans() {
        return DBSplash.getAdSplashBeans();
    }

    public synchronized void getSplashBean(Context context, DBDiskCache.OnSplashFinishListener listener) {
        DBDiskCache.getSplashAd(context, listener);
    }

    /**
     * Reports an impression only when the bean, its tracker and the tracker's view URL are all
     * present; otherwise it logs which one was missing.
     */
    public synchronized void showAd(AdSplashBean bean) {
        if (bean == null) {
            LogUtil.i(tag, "bean is null");
            return;
        }
        if (bean.getTracker() == null) {
            LogUtil.i(tag, "bean tracker is null");
            return;
        }
        if (TextUtils.isEmpty(bean.getTracker().getView())) {
            LogUtil.i(tag, "bean tracker view is null");
            return;
        }
        addRqeust(IxdetroReportRequest.report(bean.getTracker().getView(),"", 0));
    }

    /**
     * Same checks as showAd, but on the tracker's clk URL; for example, a tracker with clk "" is
     * logged and no request is queued.
     */
    public synchronized void clickAd(AdSplashBean bean) {
        if (bean == null) {
            LogUtil.i(tag, "bean is null");
            return;
        }
        if (bean.getTracker() == null) {
            LogUtil.i(tag, "bean tracker is null");
            return;
        }
        if (TextUtils.isEmpty(bean.getTracker().getClk())) {
            LogUtil.i(tag, "bean tracker clk is null");
            return;
        }
        addRqeust(IxdetroReportRequest.report(bean.getTracker().getClk(),"", 0));
    }
}
