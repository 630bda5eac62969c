/*
 * Lazily created singleton via a static holder class, plus a static isTransferEnable that returns
 * false for every context.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

public class SdkUtils {
    public static SdkUtils getInstance() {
        return Holder.instance;
    }

    public static boolean isTransferEnable(Context ctx) {
        return false;
    }

    private static class Holder {
        private static SdkUtils instance = new SdkUtils();
    }

}
