/*
 * Stand-in for a loaded Zhaocai native ad. The stand-in feed never fills one.
 */
package com.zhaocai.ad.sdk;

public interface ZhaoCaiNative {
}
