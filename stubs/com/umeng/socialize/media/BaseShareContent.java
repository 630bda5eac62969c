/*
 * Stand-in for Umeng Social's BaseShareContent: the text, title and link of a share
 * (the image is not kept).
 */
package com.umeng.socialize.media;

public class BaseShareContent {
    protected String mShareContent;
    protected String mTitle;
    protected String mTargetUrl;

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setShareImage(UMImage image) {
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }
}
