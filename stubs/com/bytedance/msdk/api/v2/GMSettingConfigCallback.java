/*
 * Stand-in for GroMore's callback for the end of the config fetch.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
