/*
 * Keeps one instance, created lazily through a nested holder class; the accessor is private, so
 * only this class can reach it.
 */
package com.telrara.ad;

public class AdAnaManager {

    private static final String tag = "AdAnaManager";

    private static AdAnaManager getInstance(){
        return AdAnaManagerHolder.INSTANCE;
    }

    private static class AdAnaManagerHolder {
        public static final AdAnaManager INSTANCE = new AdAnaManager();
    }

}
