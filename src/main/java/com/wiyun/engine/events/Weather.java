/*
 * Lazily created singleton whose only other member, weatherChanged, is a native method implemented
 * in a loaded library.
 */
package com.wiyun.engine.events;

public class Weather {
    private static Weather sInstance = null;

    public static Weather getInstance() {
        if (sInstance == null) {
            sInstance = new Weather();
        }
        return sInstance;
    }
    
    public native void weatherChanged(int condition, int updateTime);
}
