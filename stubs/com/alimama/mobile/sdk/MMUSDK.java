/*
 * Stand-in for the Alimama SDK: every feed request answers "no ad".
 */
package com.alimama.mobile.sdk;

import android.app.Application;

import com.alimama.mobile.sdk.config.MMUFeedProperties;

public class MMUSDK {
    public void init(Application application) {
    }

    public void attach(MMUFeedProperties properties) {
        properties.getMMUFeedListener().onRequestFeedAdFail(properties.getSlotId(), -1);
    }
}
