/*
 * Stand-in for GroMore's splash ad request.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {

    public static class Builder {
        public GMAdSlotSplash build() {
            return new GMAdSlotSplash();
        }
    }
}
