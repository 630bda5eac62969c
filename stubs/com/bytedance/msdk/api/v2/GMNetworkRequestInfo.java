/*
 * Stand-in for GroMore's fallback network request info (the ad network, app id and code id used
 * when no config has been fetched).
 */
package com.bytedance.msdk.api.v2;

public class GMNetworkRequestInfo {
    public GMNetworkRequestInfo(String adNetworkName, String appId, String adNetworkSlotId) {
    }
}
