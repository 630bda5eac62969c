/*
 * Stand-in for the Zhaocai feed loader: every load answers "no ad" to its listeners.
 */
package com.zhaocai.ad.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ZhaoCaiFeed {
    private final List<ZhaoCaiFeedListener> listeners = new ArrayList<>();

    public ZhaoCaiFeed(Context context, AdConfiguration configuration) {
    }

    public void addListener(ZhaoCaiFeedListener listener) {
        listeners.add(listener);
    }

    public void loadAd() {
        for (ZhaoCaiFeedListener listener : listeners) {
            listener.onFailed(-1, "no ad");
        }
    }
}
