/*
 * Stand-in for WiEngine's TargetSelector: a target object and the name of the method that the
 * native scene calls on it.
 */
package com.wiyun.engine.utils;

public class TargetSelector {
    private final Object mTarget;
    private final String mSelector;

    public TargetSelector(Object target, String selector, Object... args) {
        mTarget = target;
        mSelector = selector;
    }
}
