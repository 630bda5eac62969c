/*
 * Holds one app's package name from JSON; whether it was shown is asked of AdKVManager by that
 * name.
 */
package com.ixdetro.ad.third.bean;

import com.ixdetro.ad.third.manager.AdKVManager;

import org.json.JSONObject;

/**
 * 安智推广的一条应用
 */
public class AdAnzhiBean {

    public String pkgName;
    public boolean isShow = false;

    public AdAnzhiBean(JSONObject jsonObject) {
        pkgName = jsonObject.optString("pkgName");
    }

    /**
     * 今天是否已经展示过
     */
    public boolean isShow() {
        return AdKVManager.adIsShow(pkgName);
    }
}
