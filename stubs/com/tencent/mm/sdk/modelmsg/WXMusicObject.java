/*
 * Stand-in for the old WeChat SDK's WXMusicObject.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
}
