/*
 * One recommended section as data: getTitle exposes the name field, and getItems gives the avatars
 * shown under that title.
 */
package com.telrara.livewallpaper.avatar;

import java.util.List;

/**
 * One recommended section: its name is the section title, stime the day it is shown for.
 */
public class RcmdBean {
    private long atime;
    private String id;
    private String name;
    private long stime;
    private int type;
    private List<AvatarBean> items;

    public void setAtime(long atime) {
        this.atime = atime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself; it is null until setItems runs.
     */
    public List<AvatarBean> getItems() {
        return items;
    }

    public void setItems(List<AvatarBean> items) {
        this.items = items;
    }
}
