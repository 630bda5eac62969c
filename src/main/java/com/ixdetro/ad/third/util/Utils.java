/*
 * Treats a screen size class of large or bigger as a tablet, using the masked screenLayout size
 * bits.
 */
package com.ixdetro.ad.third.util;

import android.content.Context;
import android.content.res.Configuration;

public class Utils {

    /** 是否平板 */
    public static boolean isTabletDevice(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
