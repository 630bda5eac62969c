/*
 * Data for one avatar with getters and setters. getItemType lets a multi-type list adapter draw
 * the entry either as an avatar (0) or as an ad slot (1). It is Serializable so it can go into an
 * Intent or Bundle as a Serializable extra, which also needs UserBean to be Serializable.
 */
package com.telrara.livewallpaper.avatar;

import com.telrara.livewallpaper.data.user.UserBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One avatar from the server, or an ad slot in a grid (item type 1).
 */
public class AvatarBean implements MultiItemEntity, Serializable {
    /**
     * Gson fills this from the JSON key "id".
     */
    @SerializedName("id")
    private String idStr;
    private String name;
    private String desc;
    private String thumb;
    /**
     * Gson fills this from the JSON key "atime".
     */
    @SerializedName("atime")
    private long time;
    private int view;
    private int rank;
    private int favs;
    private int ncos;
    /**
     * True marks the entry as an ad slot, which getItemType turns into type 1.
     */
    private boolean flagIsAd;
    public UserBean user;

    @Override
    public int getItemType() {
        // These numbers must match the item types registered by the adapter that shows the entry.
        return flagIsAd ? 1 : 0;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getFavs() {
        return favs;
    }

    public void setFavs(int favs) {
        this.favs = favs;
    }

    public int getNcos() {
        return ncos;
    }

    public void setNcos(int ncos) {
        this.ncos = ncos;
    }

    public boolean getFlagIsAd() {
        return flagIsAd;
    }

    public void setFlagIsAd(boolean flagIsAd) {
        this.flagIsAd = flagIsAd;
    }
}
