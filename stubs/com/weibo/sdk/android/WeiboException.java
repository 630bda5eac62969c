/*
 * Stand-in for the oldest Weibo SDK's WeiboException.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
