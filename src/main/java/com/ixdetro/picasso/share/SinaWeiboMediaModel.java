/*
 * Mutable holder with public fields and no logic, filled by the caller before a Weibo share.
 */
package com.ixdetro.picasso.share;

/**
 * 分享到新浪微博的多媒体内容，ShareToSinaWeibo 按 type 组装
 */
public class SinaWeiboMediaModel {
    public ShareToSinaWeibo.SinaWeiboMediaType type;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public String thumbImagePath;
}
