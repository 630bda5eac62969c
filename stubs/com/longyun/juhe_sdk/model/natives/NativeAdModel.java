/*
 * Stand-in for a loaded Longyun native ad. The stand-in manager never fills one.
 */
package com.longyun.juhe_sdk.model.natives;

public interface NativeAdModel {
}
