package com.telrara.livewallpaper.data;

/**
 * A wallpaper's video address and description, as ResponseVideoUrlTask hands them to its listener.
 */
public class ShareBean {
    private String videoUrl;
    private String desc;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
