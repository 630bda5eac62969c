/*
 * Stand-in for the Weibo SDK's MediaObject, the base of the objects a Weibo message carries.
 */
package com.sina.weibo.sdk.api;

public class MediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
