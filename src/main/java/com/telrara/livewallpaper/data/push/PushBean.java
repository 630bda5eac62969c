/*
 * Plain holder for one push message, filled field by field through setters; the fields are
 * protected so subclasses can read and set them directly.
 */
package com.telrara.livewallpaper.data.push;

/**
 * 推送消息: show 为展示方式, type/value 为点击后打开的内容.
 */
public class PushBean {

    protected String id;
    /**
     * show and version are ints that stay 0 until set; the other fields stay null until their
     * setters run.
     */
    protected int show;
    protected String type;
    protected String value;
    protected String imgUrl;
    protected String title;
    protected String desc;
    protected int version;

    public void setId(String id) {
        this.id = id;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
