/*
 * Stand-in for the Alimama feed listener.
 */
package com.alimama.listener;

import com.alimama.config.MMUAdInfo;

import java.util.List;

public interface MMUFeedListener {
    void onRequestFeedAdSuccess(String slotId, List<MMUAdInfo> list);

    void onRequestFeedAdFail(String slotId, int code);

    void onClicked(String slotId);
}
