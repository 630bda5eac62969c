package com.telrara.screenlocker;

/**
 * Common part of a tool panel entry: its type, icon and name.
 */
public class SlToolBean {

    public int type;

    public int iconResId;

    public String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }
}
