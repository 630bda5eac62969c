/*
 * Mutable record of one download notification, its builder for progress updates, and where and
 * what was downloaded.
 */
package com.ixdetro.transferliveapp.model;

import androidx.core.app.NotificationCompat;

/**
 * 一次下载或跳转的通知：通知id和进度条，下载地址和保存路径，装好后打开的 scheme
 */
public class NotificationConfig {
    public String shcemeStr;
    public int notifyID;
    public NotificationCompat.Builder builder;
    public String url;
    public String path;
    public String packageName;
}
