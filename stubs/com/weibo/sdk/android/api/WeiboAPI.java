/*
 * Stand-in for the oldest Weibo SDK's WeiboAPI, the base of its API classes (ShareDialog checks
 * that it is present).
 */
package com.weibo.sdk.android.api;

public abstract class WeiboAPI {
}
