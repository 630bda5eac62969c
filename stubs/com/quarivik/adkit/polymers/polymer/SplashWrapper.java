/*
 * Stand-in for the ad kit's splash wrapper: there is no splash ad, so the callback hears at once
 * that ads are off.
 */
package com.quarivik.adkit.polymers.polymer;

import android.app.Activity;
import android.view.ViewGroup;

import com.quarivik.adkit.basics.models.OnSplashImpl;

public class SplashWrapper {
    public void loadSplash(Activity activity, ViewGroup container, OnSplashImpl onSplash) {
        onSplash.onAdDisable();
    }
}
