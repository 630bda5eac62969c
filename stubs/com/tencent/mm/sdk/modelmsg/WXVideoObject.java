/*
 * Stand-in for the old WeChat SDK's WXVideoObject (package modelmsg).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
