/*
 * Keeps a per-platform cache of native ads that asynchronous SDK callbacks fill and that callers
 * drain one at a time through getNativeAd. Subclasses build their SDK object in init and request
 * ads in loadAd, and the SDK reports back through onAdReceived and onAdFailed. reLoadAd is the
 * single gate for new requests: it fires only when the queue is empty and the retry delay has
 * passed.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.third.listener.OnNativeListener;
import com.ixdetro.ad.third.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbsGenerator<T> implements OnNativeListener<T> {
    @NonNull
    private ConcurrentLinkedQueue<T> mNativeAds = new ConcurrentLinkedQueue<>();
    @Nullable
    private WeakReference<Context> wrCtx;
    private IxdetroOnlineConfig.PosType position;
    private String nativeKey;
    private String appKey;//缓存appKey

    private long lastLoadTime = 0;//最后一次加载的时间戳
    /**
     * Static and mutable, so it is shared by every generator of every platform. Each failure
     * doubles it (500, 1000, 2000 ms and on), and any success resets it to 500.
     */
    private static int LOAD_DELAY_TIME = 500;//再次加载等待时间



    AbsGenerator(@Nullable Context ctx,
                 IxdetroOnlineConfig.PosType pos,
                 @Nullable String nativeKey) {
        if (ctx != null) {
            wrCtx = new WeakReference<>(ctx);
        }
        position = pos;
        this.nativeKey = nativeKey;
        // This runs before the subclass constructor body, so getPlatform must return a constant
        // rather than a subclass field.
        this.appKey = IxdetroOnlineConfig.getAppkey(getPlatform());
        appKey = IxdetroOnlineConfig.getAppkey(getPlatform());
    }

    public abstract void init();

    public abstract void loadAd(int num);

    @NonNull
    public IxdetroOnlineConfig.PosType getPosition() {
        return position;
    }

    @Nullable
    public Context getCtx() {
        return wrCtx == null ? null : wrCtx.get();
    }

    @NonNull
    String getNativeKey() {
        return nativeKey == null ? "" : nativeKey;
    }

    @NonNull
    String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public void clear() {
        mNativeAds.clear();
    }

    @NonNull
    public abstract String getPlatform();

    /**
     * 请求成功时调用，将此次下发的数据加入到本地缓存中
     */
    private void updateNatives(@Nullable List<T> adList) {
        if (adList != null && !adList.isEmpty()) {
            for (T a : adList) {
                mNativeAds.offer(a);
            }
        }
        LogUtil.i("logger_ad_native_" + getPlatform(), "请求广告成功,"
                + getPosition()
                + ",成功获取了"
                + (adList == null ? "0条" : (adList.size() + "条"))
                + ",剩余广告:"
                + mNativeAds.size() + "条");
    }

    public abstract int defaultCount();


    /**
     * 获取原生广告时调用本方法，先从本地缓存中取出一个广告，
     * 缓存取空后尝试重新加载
     */
    @Nullable
    public T getNativeAd() {
        // Takes the oldest ad, or null if there is none, and refills only when that leaves the
        // queue empty. The load is asynchronous, so this call never returns ads from that refill.
        T data = mNativeAds.poll();
        if (mNativeAds.isEmpty()) {
            reLoadAd();
        }
        return data;
    }

    //当前原生广告是否为空
    public boolean isEmpty() {
        return mNativeAds.peek() == null;
    }

    /**
     * 某个具体广告平台回调本方法作为失败的处理
     */
    @Override
    public void onAdFailed(int code, String message) {
        LogUtil.w("logger_ad_native_" + getPlatform(), "请求广告失败,"
                + getPosition()
                + ","
                + message
                + ",剩余广告:"
                + mNativeAds.size() + "条");

        LOAD_DELAY_TIME += LOAD_DELAY_TIME;//2倍拉长时间加载
        reLoadAd();
    }

    public void reLoadAd() {
        long curTime = System.currentTimeMillis();
        // With the delay at 1000 ms after one failure and the last load at t=0, a call at t=700 is
        // skipped and a call at t=1000 goes through.
        if (curTime - lastLoadTime < LOAD_DELAY_TIME)
            return;
        if (!isEmpty()) {
            return;
        }
        // Stamped before loadAd, so a reLoadAd reached again from inside loadAd (through init)
        // falls within the delay and returns. This bounds that recursion, but the nested call then
        // issues no load.
        lastLoadTime = System.currentTimeMillis();
        loadAd(defaultCount());
    }

    /**
     * 某个具体广告平台回调本方法作为成功的处理
     */
    @Override
    public void onAdReceived(List<T> list) {
        LOAD_DELAY_TIME = 500;
        updateNatives(list);
    }
}
