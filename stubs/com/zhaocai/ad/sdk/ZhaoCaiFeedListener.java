/*
 * Stand-in for the Zhaocai feed listener.
 */
package com.zhaocai.ad.sdk;

import java.util.List;

public interface ZhaoCaiFeedListener {
    void onFailed(int code, String message);

    void onFeedLoad(List<ZhaoCaiNative> list);
}
