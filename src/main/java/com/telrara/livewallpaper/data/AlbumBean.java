/*
 * Holder for one album, with getters and setters for its fields and addTag for adding tags one at
 * a time.
 */
package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallpaper album of the album list, filled by ResponseAlbumTask.
 */
public class AlbumBean {
    private String _id;
    private String name;
    private String thumb;
    private String cover;
    private int rank;
    private String desc;
    /**
     * Starts as an empty list, never null, so addTag can append without a check; duplicate tags
     * are kept.
     */
    private List<String> tags = new ArrayList<>();

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }
}
