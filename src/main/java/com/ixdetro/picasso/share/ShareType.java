/*
 * Six share targets: two WeChat ones, Sina Weibo, QQ, Qzone and Other.
 */
package com.ixdetro.picasso.share;

/**
 * 分享去向
 */
public enum ShareType {
    WX_Session, WX_Timeline, Sina_weibo, QQ, QZONE, Other
}
