/*
 * Stand-in for Umeng Social's QQShareContent.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
