package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A wallpaper album: id, name, pictures, rank, description and tags.
 */
public class AlbumBean {
    private String _id;
    private String name;
    private String thumb;
    private String cover;
    private int rank;
    private String desc;
    private List<String> tags = new ArrayList<>();

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }
}
