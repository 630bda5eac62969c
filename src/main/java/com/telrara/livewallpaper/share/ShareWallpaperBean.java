package com.telrara.livewallpaper.share;

/**
 * A shared DIY wallpaper as its server record gives it: id, name, preview image and package.
 */
public class ShareWallpaperBean {
    private String id;
    private String name;
    private String imgUrl;
    private String zipUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
