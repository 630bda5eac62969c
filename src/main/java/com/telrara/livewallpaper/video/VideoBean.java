/*
 * Holds one video item, built from a server JSON object and passed between Android components as a
 * Parcelable. parseBean maps JSON keys onto fields, and parse applies it to each element of an
 * array. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because Parcel data carries no field names.
 */
package com.telrara.livewallpaper.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrara.livewallpaper.data.ItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoBean extends ItemBean implements Parcelable {

    public String cover;
    public String desc;
    public String videoURL;
    /**
     * A preformatted "mm:ss" string built in parseBean, not a number of seconds.
     */
    public String duration;
    public String originUrl;
    public String originName;
    public String name;
    public int play;
    public int share;
    public int comment;
    public int hot;
    /**
     * Passed as a string to TimeUtil.createTimeMMDDYY by VideoDescView for display.
     */
    public long atime;

    public static VideoBean parseBean(JSONObject obj) {
        VideoBean item = new VideoBean();
        try {
            // id is the only required key; if it is missing, getString throws and every field read
            // after it keeps its default, yet the item is still returned.
            item.id = obj.getString("id");
            item.cover = obj.optString("cover");
            item.name = obj.optString("name");
            item.videoURL = obj.optString("url");
            item.desc = obj.optString("desc");
            item.comment = obj.optInt("ncos");
            item.hot = obj.optInt("rank");
            item.originUrl = obj.optString("pageurl");
            item.originName = obj.optString("srcname");
            item.share = obj.optInt("share");
            item.play = obj.optInt("play");
            // A missing "during" gives NaN, and casting NaN to int yields 0, so the result is
            // "00:00".
            double dDuring = obj.optDouble("during");
            // Splits seconds into minutes and seconds, so 125.0 becomes "02:05". %02d only sets a
            // minimum width, so 6000 seconds shows as "100:00".
            item.duration =
                    String.format("%02d:%02d", (int) (dDuring / 60), (int) (dDuring % 60));
            item.atime = obj.optLong("atime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }


    public static List<VideoBean> parse(JSONArray arr) {
        List<VideoBean> result = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                // A JSONException ends the loop and returns the beans parsed so far, while an
                // element that is not a JSONObject fails the cast instead.
                result.add(VideoBean.parseBean((JSONObject) arr.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; reordering one
        // without the other mixes values up between fields.
        dest.writeString(this.cover);
        dest.writeString(this.desc);
        dest.writeString(this.videoURL);
        dest.writeString(this.name);
        dest.writeString(this.duration);
        dest.writeString(this.originUrl);
        dest.writeString(this.originName);
        dest.writeInt(this.play);
        dest.writeInt(this.share);
        dest.writeInt(this.hot);
        dest.writeInt(this.comment);
        dest.writeLong(this.atime);
        dest.writeString(this.id);
    }

    public VideoBean() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them, including id last.
     */
    protected VideoBean(Parcel in) {
        this.cover = in.readString();
        this.desc = in.readString();
        this.videoURL = in.readString();
        this.name = in.readString();
        this.duration = in.readString();
        this.originUrl = in.readString();
        this.originName = in.readString();
        this.play = in.readInt();
        this.share = in.readInt();
        this.hot = in.readInt();
        this.comment = in.readInt();
        this.atime = in.readLong();
        this.id = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild VideoBean objects and
     * arrays.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
