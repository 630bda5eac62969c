/*
 * Stand-in for the 360 ad SDK entry: set-up does nothing, and its loaders answer "no ad".
 */
package com.ak.android.shell;

import android.app.Activity;
import android.content.Context;

import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.NativeAdLoader;

public class AKAD {
    public static void initSdk(Context context, boolean debug, boolean test) {
    }

    public static NativeAdLoader getNativeAdLoader(Activity activity, String adSpaceKey, NativeAdLoaderListener listener) {
        return new NativeAdLoader(listener);
    }
}
