/*
 * Stand-in for the Longyun native ad listener.
 */
package com.longyun.juhe_sdk.interfaces;

import java.util.ArrayList;

public interface AdViewNativeListener {
    void onAdFailed(String info);

    void onAdRecieved(String info, ArrayList list);

    void onAdStatusChanged(String info, int status);
}
