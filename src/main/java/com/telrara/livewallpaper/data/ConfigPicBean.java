package com.telrara.livewallpaper.data;

/**
 * Picture entry of preview.config: ConfigBean's name and value (the picture's file name) with the
 * title and description shown in the list.
 */
public class ConfigPicBean extends ConfigBean {
    private String title;
    private String description;

    public ConfigPicBean(String name, String value, String title, String description) {
        super(name, value);
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
