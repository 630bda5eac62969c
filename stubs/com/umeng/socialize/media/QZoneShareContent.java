/*
 * Stand-in for Umeng Social's QZoneShareContent.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
