/*
 * Callbacks told when a played ad is closed or fails.
 */
package com.telrara.gro;

public interface AdPlayListener {
    void onAdClose();

    void onAdFail();
}
