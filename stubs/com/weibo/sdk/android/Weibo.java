/*
 * Stand-in for the oldest Weibo SDK's Weibo class: only its isWifi flag is used.
 */
package com.weibo.sdk.android;

public class Weibo {
    public static boolean isWifi = false;
}
