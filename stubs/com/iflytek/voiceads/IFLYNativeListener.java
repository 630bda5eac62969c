/*
 * Stand-in for iFlytek's native ad listener.
 */
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {
    void onADLoaded(List<NativeADDataRef> list);

    void onConfirm();

    void onCancel();

    void onAdFailed(AdError adError);
}
