/*
 * Stand-in for the ad kit's splash callbacks, with empty defaults.
 */
package com.quarivik.adkit.basics.models;

public class OnSplashImpl {
    public void onAdDisable() {
    }

    public void onAdShouldLaunch() {
    }
}
