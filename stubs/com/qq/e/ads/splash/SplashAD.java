/*
 * Stand-in for GDT's splash ad, which loads as it is made: it answers "no ad" at once.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
        listener.onNoAD(new AdError(-1, "no ad"));
    }
}
