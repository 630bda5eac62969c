/*
 * Stand-in for the ad kit's online ad config: an empty config that has no ad.
 */
package com.quarivik.adkit.polymers.polymer;

import java.util.HashMap;
import java.util.Map;

public class ConfigWrapper {
    private final Map<String, String> config = new HashMap<>();

    public Map<String, String> getConfig() {
        return config;
    }

    public boolean hasAd() {
        return false;
    }
}
