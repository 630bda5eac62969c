/*
 * Stand-in for WiEngine's SelectorManager, the named callbacks that the native scene can call
 * back into Java. It keeps them by name.
 */
package com.wiyun.engine.utils;

import java.util.HashMap;
import java.util.Map;

public class SelectorManager {
    private static SelectorManager sInstance;

    private final Map<String, TargetSelector> mSelectors = new HashMap<>();

    public static synchronized SelectorManager getInstance() {
        if (sInstance == null) {
            sInstance = new SelectorManager();
        }
        return sInstance;
    }

    public synchronized void setSelector(String name, TargetSelector selector) {
        mSelectors.put(name, selector);
    }
}
