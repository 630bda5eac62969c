/*
 * Stand-in for GDT's native ad loader: every load answers "no ad".
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once on the caller's thread; GDT loads over the network.
     */
    public void loadAD(int count) {
        listener.onNoAD(new AdError(-1, "no ad"));
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef dataRef);

        void onADError(NativeADDataRef dataRef, AdError adError);
    }
}
