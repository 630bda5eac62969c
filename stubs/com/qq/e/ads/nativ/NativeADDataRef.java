/*
 * Stand-in for GDT's native ad data. The stand-in loader never fills one.
 */
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
}
