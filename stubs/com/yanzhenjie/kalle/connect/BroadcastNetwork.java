/*
 * Stand-in for Kalle's BroadcastNetwork, its network-state watcher; requests here are simply
 * sent.
 */
package com.yanzhenjie.kalle.connect;

import android.content.Context;

public class BroadcastNetwork {
    public BroadcastNetwork(Context context) {
    }
}
