/*
 * Stand-in for the oldest WeChat SDK's WXVideoObject (package openapi).
 */
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
