/*
 * Lazily created singleton whose only other member, messageChanged, is a native method implemented
 * in a loaded library.
 */
package com.wiyun.engine.events;

public class MessageCenter {
    private static MessageCenter sInstance = null;

    public static MessageCenter getInstance() {
        if (sInstance == null) {
            sInstance = new MessageCenter();
        }
        return sInstance;
    }
    
    public native void messageChanged(int count);
}
