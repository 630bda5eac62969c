/*
 * Stand-in for the Umeng analytics SDK's event call: analytics record nothing here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
    }
}
