/*
 * Stand-in for the older Weibo SDK's WeiboException.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
