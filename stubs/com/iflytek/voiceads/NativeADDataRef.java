/*
 * Stand-in for iFlytek's native ad data. The stand-in loader never fills one.
 */
package com.iflytek.voiceads;

public interface NativeADDataRef {
}
