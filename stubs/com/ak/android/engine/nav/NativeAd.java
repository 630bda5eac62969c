/*
 * Stand-in for a loaded 360 (com.ak.android) native ad. The stand-in loader never fills one.
 */
package com.ak.android.engine.nav;

public interface NativeAd {
}
