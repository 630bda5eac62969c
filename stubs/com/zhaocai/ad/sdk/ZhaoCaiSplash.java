/*
 * Stand-in for the Zhaocai splash: every load answers "no ad" to its listeners.
 */
package com.zhaocai.ad.sdk;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ZhaoCaiSplash {
    private final List<ZhaoCaiSplashListener> listeners = new ArrayList<>();

    public ZhaoCaiSplash(ViewGroup container, AdConfiguration configuration, long timeout) {
    }

    public void addListener(ZhaoCaiSplashListener listener) {
        listeners.add(listener);
    }

    public void loadAd() {
        for (ZhaoCaiSplashListener listener : listeners) {
            listener.onFailed(-1, "no ad");
        }
    }
}
