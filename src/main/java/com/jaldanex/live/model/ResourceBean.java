/*
 * Holds one video wallpaper as the server sends it and gives the local paths of its full and
 * preview mp4 files, keyed by the server id. parse turns a JSON array into beans and then inserts
 * empty native-ad beans at regular intervals.
 */
package com.jaldanex.live.model;

import com.telrara.livewallpaper.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.annotation.Column;

/**
 * 视频壁纸。下载过的存入数据库，以 uuid 列（服务器的 id）查找。
 */
public class ResourceBean extends ItemBean {

    private String uuid;
    /**
     * Set in parse from the id's String.hashCode, so the same id always gives the same value.
     */
    private int primary_id;
    private String name;
    private String cover;
    private String preview_mp4;
    private String link_mp4;
    public String atime;
    private String user_avatar;
    private String user_nickname;

    @Column(ignore = true)
    public boolean marked;

    public static List<ResourceBean> parse(JSONArray array) {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ResourceBean item = new ResourceBean();
            item.uuid = json.optString("id");
            item.primary_id = item.uuid.hashCode();
            item.name = json.optString("name");
            item.cover = json.optString("cover");
            item.preview_mp4 = json.optString("preview_mp4");
            item.link_mp4 = json.optString("link_mp4");
            // Unlike the other fields, a missing atime stays null instead of becoming an empty
            // string.
            item.atime = json.optString("atime", null);
            item.user_avatar = json.optString("user_avatar");
            item.user_nickname = json.optString("user_nickname");
            list.add(item);
        }

        // 每 AD_SPLIT 个视频后插入一个广告位
        int adCount = list.size() / AD_SPLIT;
        for (int i = 0; i < adCount; i++) {
            ResourceBean item = new ResourceBean();
            item.isNativeAd = true;
            // Adding i allows for the i ads already inserted, so each ad lands right after the
            // next AD_SPLIT videos. With AD_SPLIT at 5, ads go to indices 5 and 11, giving five
            // videos, an ad, five videos, an ad.
            list.add(i + AD_SPLIT * (i + 1), item);
        }
        return list;
    }

    public String get_id() {
        return uuid;
    }

    public void set_id(String id) {
        this.uuid = id;
    }

    public void setPrimary_id(int primary_id) {
        this.primary_id = primary_id;
    }

    public String getName() {
        return name;
    }

    public String getCoverURL() {
        return cover;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getPreviewMp4() {
        return preview_mp4;
    }

    public String getLinkMp4() {
        return link_mp4;
    }

    public File getMp4File() {
        return new File(dir(Const.DIR.DOWNLOAD_VIDEO), uuid + ".mp4");
    }

    public File getMp4TempFile() {
        return new File(dir(Const.DIR.DOWNLOAD), uuid + ".mp4.temp");
    }

    public File getPreviewMp4File() {
        return new File(dir(Const.DIR.PREVIEW_VIDEO), uuid + ".mp4");
    }

    public File getPreviewMp4TempFile() {
        return new File(dir(Const.DIR.DOWNLOAD), uuid + "_preview.mp4.temp");
    }

    /**
     * Creates the directory and its parents when it is missing, so each file getter can touch the
     * disk.
     */
    private static File dir(String path) {
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
