/*
 * Models a topic, groups topics into a sectioned list for display, and lets the results travel as
 * a Parcelable. parseList runs parse over the "recommend" and "topic" arrays and puts each
 * non-empty group after a header bean with a fixed name and listType 0. Items keep listType 1.
 * writeToParcel and the Parcel constructor move the seven strings and then listType in the same
 * order, so headers stay headers after passing through a Parcel.
 */
package com.telrara.livewallpaper.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析json数据
 */
public class TopicBean implements Parcelable {

    // 1 for a content item, 0 for a section title
    public int listType = 1;
    private String _id;
    private String name;
    private String type;
    private String cover;
    private String tag;
    private String atime;
    private String desc;

    public TopicBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. listType is read last because
     * it is written last.
     */
    protected TopicBean(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.cover = in.readString();
        this.tag = in.readString();
        this.atime = in.readString();
        this.desc = in.readString();
        this.listType = in.readInt();
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getTag() {
        return tag;
    }

    public String getAtime() {
        return atime;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A null input gives an empty list. The recommend section comes first even though the topic
     * array is parsed first. For example, two topic entries and one recommend entry yield five
     * beans: the recommend header, the recommend item, the topic header, then both topics in
     * source order.
     */
    public static List<TopicBean> parseList(JSONObject jsonObject) {
        List<TopicBean> list = new ArrayList<>();
        if (jsonObject == null) return list;
        JSONArray topicArr = jsonObject.optJSONArray("topic");
        JSONArray recommendArr = jsonObject.optJSONArray("recommend");
        List<TopicBean> topicData = new ArrayList<>();
        List<TopicBean> recommendData = new ArrayList<>();
        if (topicArr != null) {
            for (int i = 0; i < topicArr.length(); i++) {
                topicData.add(TopicBean.parse(topicArr.optJSONObject(i)));
            }
        }
        if (recommendArr != null) {
            for (int i = 0; i < recommendArr.length(); i++) {
                recommendData.add(TopicBean.parse(recommendArr.optJSONObject(i)));
            }
        }
        if (!recommendData.isEmpty()) {
            TopicBean t = new TopicBean();
            // Header beans fill only name and listType, so their other fields stay null. Parsed
            // items differ: their missing keys become empty strings.
            t.name = "推荐话题";
            t.listType = 0;
            list.add(t);
            list.addAll(recommendData);
        }
        if (!topicData.isEmpty()) {
            TopicBean t = new TopicBean();
            t.name = "话题广场";
            t.listType = 0;
            list.add(t);
            list.addAll(topicData);
        }
        return list;
    }

    /**
     * Copies seven string keys, and optString turns each missing key into an empty string.
     * listType is not read from JSON, so every parsed bean is a content item.
     */
    public static TopicBean parse(JSONObject jsonObject) {
        TopicBean t = new TopicBean();
        t._id = jsonObject.optString("_id");
        t.atime = jsonObject.optString("atime");
        t.cover = jsonObject.optString("cover");
        t.desc = jsonObject.optString("desc");
        t.name = jsonObject.optString("name");
        t.tag = jsonObject.optString("tag");
        t.type = jsonObject.optString("type");
        return t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.cover);
        dest.writeString(this.tag);
        dest.writeString(this.atime);
        dest.writeString(this.desc);
        // This must stay the last write, to match the constructor's final readInt.
        dest.writeInt(this.listType);
    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel source) {
            return new TopicBean(source);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
