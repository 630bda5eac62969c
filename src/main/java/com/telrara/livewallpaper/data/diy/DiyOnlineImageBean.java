/*
 * Represents an online image with a thumbnail URL and a large URL, read from JSON objects whose
 * "vfobjs" child holds URLs keyed by size. It is passed between components as a Parcelable. The
 * list parsers skip null elements and any entry that the per-item parser rejects. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.telrara.livewallpaper.data.diy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiyOnlineImageBean implements Parcelable {

    public String id;
    public String thumbUrl;
    public String bigUrl;

    public DiyOnlineImageBean() {

    }

    /**
     * A null array makes length() throw; the exception is caught, so the result is an empty list.
     * A non-object element stops the loop at that point, and the entries collected so far are
     * returned.
     */
    public static List<DiyOnlineImageBean> parseTabList(JSONArray array) {
        List<DiyOnlineImageBean> list = new ArrayList<DiyOnlineImageBean>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.opt(i);
                if (json != null) {
                    DiyOnlineImageBean bean = DiyOnlineImageBean.parseTab(json);
                    if (bean != null)
                        list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * If "vfobjs" is missing, jSmall is null and the next call throws, so {"_id":"a"} returns null
     * and parseTabList drops it. A missing size key gives "" rather than null.
     */
    public static DiyOnlineImageBean parseTab(JSONObject json) {
        try {
            String id = json.optString("_id");
            JSONObject jSmall = json.optJSONObject("vfobjs");
            String imageUrl = jSmall.optString("_366x366");
            String big = jSmall.optString("_720x1280");
            DiyOnlineImageBean bean = new DiyOnlineImageBean();
            bean.id = id;
            bean.thumbUrl = imageUrl;
            bean.bigUrl = big;
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<DiyOnlineImageBean> parseSearchList(JSONArray array) {
        List<DiyOnlineImageBean> list = new ArrayList<DiyOnlineImageBean>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.opt(i);
                if (json != null) {
                    DiyOnlineImageBean bean = DiyOnlineImageBean
                            .parseSearch(json);
                    if (bean != null)
                        list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the same keys as parseTab, so both lists produce identical beans from identical JSON.
     */
    public static DiyOnlineImageBean parseSearch(JSONObject json) {
        try {
            String id = json.optString("_id");
            JSONObject jSmall = json.optJSONObject("vfobjs");
            String imageUrl = jSmall.optString("_366x366");
            String big = jSmall.optString("_720x1280");
            DiyOnlineImageBean bean = new DiyOnlineImageBean();
            bean.id = id;
            bean.thumbUrl = imageUrl;
            bean.bigUrl = big;
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the strings in the exact order that writeToParcel writes them.
     */
    public DiyOnlineImageBean(Parcel in) {
        id = in.readString();
        thumbUrl = in.readString();
        bigUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(thumbUrl);
        out.writeString(bigUrl);
    }

    /**
     * Android uses this to rebuild beans and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<DiyOnlineImageBean> CREATOR = new Parcelable.Creator<DiyOnlineImageBean>() {
        public DiyOnlineImageBean createFromParcel(Parcel in) {
            return new DiyOnlineImageBean(in);
        }

        public DiyOnlineImageBean[] newArray(int size) {
            return new DiyOnlineImageBean[size];
        }
    };
}
