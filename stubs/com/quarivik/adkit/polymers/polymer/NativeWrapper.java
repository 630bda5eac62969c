/*
 * Stand-in for the ad kit's native ad wrapper: there is never an ad, so no data is returned, no
 * view is added to the container and the banner controller is never handed out.
 */
package com.quarivik.adkit.polymers.polymer;

import android.app.Activity;
import android.view.ViewGroup;

import com.quarivik.adkit.basics.data.ADMetaData;

public class NativeWrapper {
    public ADMetaData getAdData(Activity activity, int position) {
        return null;
    }

    public void loadNativeView(Activity activity, ViewGroup container) {
    }

    public void loadBannerWithController(Activity activity, ViewGroup container, OnBannerController controller) {
    }

    public interface OnBannerController {
        void onController(ADMetaData adMetaData);
    }
}
