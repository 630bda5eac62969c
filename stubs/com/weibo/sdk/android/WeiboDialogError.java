/*
 * Stand-in for the oldest Weibo SDK's WeiboDialogError.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
