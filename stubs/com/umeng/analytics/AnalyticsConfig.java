/*
 * Stand-in for Umeng analytics' config: no channel is recorded, so there is none to give.
 */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    public static String getChannel(Context context) {
        return null;
    }
}
