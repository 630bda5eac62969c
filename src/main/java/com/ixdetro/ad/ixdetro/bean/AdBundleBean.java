/*
 * Holds one bundle ad entry as nine strings read from a JSON object, with getters, setters and a
 * text dump. The JSON constructor copies each key through optString, so a missing key becomes an
 * empty string rather than null. A null object, like the no-argument constructor, leaves every
 * field null.
 */
package com.ixdetro.ad.ixdetro.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Bundle / app-recommend ad entry parsed from the server's res.bundle[].
 */
public class AdBundleBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 2271569435062810393L;
    private String id;
    private String target;
    private String img;
    private String title;
    private String pkg;
    private String type;
    private String desc;
    private String imgw;
    private String imgh;

    public AdBundleBean() {
    }

    public AdBundleBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        setId(jsonObject.optString("id"));
        setTarget(jsonObject.optString("target"));
        setImg(jsonObject.optString("img"));
        setTitle(jsonObject.optString("title"));
        setPkg(jsonObject.optString("pkg"));
        setType(jsonObject.optString("type"));
        setDesc(jsonObject.optString("desc"));
        setImgw(jsonObject.optString("imgw"));
        setImgh(jsonObject.optString("imgh"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgw() {
        return imgw;
    }

    public void setImgw(String imgw) {
        this.imgw = imgw;
    }

    public String getImgh() {
        return imgh;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    /**
     * Writes each field as name=value on its own line, printing null for unset fields; only the id
     * line has spaces around the equals sign.
     */
    public String Obj2String() {
        return "id = " + id + "\n"
                + "target=" + target + "\n"
                + "img=" + img + "\n"
                + "title=" + title + "\n"
                + "pkg=" + pkg + "\n"
                + "type=" + type + "\n"
                + "desc=" + desc + "\n"
                + "imgw=" + imgw + "\n"
                + "imgh=" + imgh + "\n";
    }
}
