/*
 * A ConfigBean subclass with no state of its own; both constructors forward to ConfigBean.
 */
package com.telrara.livewallpaper.data;

public class ConfigBgBean extends ConfigBean {
    public ConfigBgBean() {
    }

    public ConfigBgBean(String name, String value) {
        super(name, value);
    }
}
