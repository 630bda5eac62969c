/*
 * Callback for native ad results: a loaded list, a failure code, or one changed bean.
 */
package com.telrara.ad;

import java.util.List;

public interface NativeAdListener {
    void onNativeAdLoaded(List<NativeAdBean> data);
    void onNativeAdFail(int errorCode);
    void onNativeAdDataSetChanged(NativeAdBean bean);
}
