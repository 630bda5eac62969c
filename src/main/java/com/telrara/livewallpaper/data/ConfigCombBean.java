/*
 * Extends ConfigBean's name/value pair with a Bitmap and a list of float arrays. Both are stored
 * as the references passed in, and the no-argument constructor leaves all four fields null.
 * Calling write still produces ConfigBean's fixed JSON, which includes neither of these extra
 * fields.
 */
package com.telrara.livewallpaper.data;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 此数据类为多合一的配置类
 */
public class ConfigCombBean extends ConfigBean {
    private Bitmap bm;
    private List<float[]> pointList;

    public ConfigCombBean() {
    }

    public ConfigCombBean(String name, String value, Bitmap bm, List<float[]> pointList) {
        super(name, value);
        this.bm = bm;
        this.pointList = pointList;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public List<float[]> getPointList() {
        return pointList;
    }

    public void setPointList(List<float[]> pointList) {
        this.pointList = pointList;
    }
}
