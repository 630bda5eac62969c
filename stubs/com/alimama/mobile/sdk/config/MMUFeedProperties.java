/*
 * Stand-in for the Alimama feed request: its listener and ad count.
 */
package com.alimama.mobile.sdk.config;

import android.app.Activity;

import com.alimama.listener.MMUFeedListener;

public class MMUFeedProperties extends MmuProperties {
    private MMUFeedListener listener;

    public MMUFeedProperties(Activity activity, String slotId) {
        super(slotId);
    }

    public void setMMUFeedListener(MMUFeedListener listener) {
        this.listener = listener;
    }

    public MMUFeedListener getMMUFeedListener() {
        return listener;
    }

    /**
     * The count is ignored; the SDK requests that many ads.
     */
    public void setReqCount(int count) {
    }
}
