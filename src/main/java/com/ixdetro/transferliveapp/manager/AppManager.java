/*
 * Process-wide, in-memory lookup from a package name or file path to the notification config of
 * that download.
 */
package com.ixdetro.transferliveapp.manager;

import com.ixdetro.transferliveapp.model.NotificationConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 按包名或文件路径记下的通知配置，安装广播里取回
 */
public class AppManager {

    /**
     * Not synchronized. A repeated key replaces the old config, and an unknown key reads as null.
     */
    private static final Map<String, NotificationConfig> sNotifyConfigs = new HashMap<String, NotificationConfig>();

    public static void putNotifyConfig(String key, NotificationConfig config) {
        sNotifyConfigs.put(key, config);
    }

    public static NotificationConfig getNotifyConfig(String key) {
        return sNotifyConfigs.get(key);
    }
}
