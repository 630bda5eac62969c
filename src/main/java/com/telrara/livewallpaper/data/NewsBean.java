/*
 * Holds one news item read from JSON and lets it travel between Android components as a
 * Parcelable. parseBean copies seven string keys into public fields. writeToParcel and the Parcel
 * constructor move those same seven fields in one fixed order, and CREATOR uses that order to
 * rebuild instances.
 */
package com.telrara.livewallpaper.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class NewsBean implements Parcelable {
    public String title;
    public String date;
    public String author_name;
    public String thumbnail_pic_s;
    public String thumbnail_pic_s02;
    public String url;
    public String type;

    /**
     * Missing keys come back from optString as empty strings rather than null. A null jsonObj
     * throws inside the try, and the exception is caught, so the caller still gets a bean with
     * every field null.
     */
    public static NewsBean parseBean(JSONObject jsonObj) {
        NewsBean bean = new NewsBean();
        try {
            bean.title = jsonObj.optString("title");
            bean.date = jsonObj.optString("date");
            bean.author_name = jsonObj.optString("author_name");
            bean.thumbnail_pic_s = jsonObj.optString("thumbnail_pic_s");
            bean.thumbnail_pic_s02 = jsonObj.optString("thumbnail_pic_s02");
            bean.url = jsonObj.optString("url");
            bean.type = jsonObj.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in NewsBean(Parcel), because Parcel
        // values are read back by position, not by name.
        dest.writeString(this.title);
        dest.writeString(this.date);
        dest.writeString(this.author_name);
        dest.writeString(this.thumbnail_pic_s);
        dest.writeString(this.thumbnail_pic_s02);
        dest.writeString(this.url);
        dest.writeString(this.type);
    }

    public NewsBean() {
    }

    protected NewsBean(Parcel in) {
        this.title = in.readString();
        this.date = in.readString();
        this.author_name = in.readString();
        this.thumbnail_pic_s = in.readString();
        this.thumbnail_pic_s02 = in.readString();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel source) {
            return new NewsBean(source);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };
}
