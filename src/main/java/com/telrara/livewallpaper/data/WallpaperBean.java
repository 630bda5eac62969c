/*
 * Builds WallpaperBean lists from server JSON and carries each wallpaper between screens. parse
 * reads each object of the array through parseBean, skipping entries that are not objects, then,
 * when ads are wanted, inserts empty beans flagged isNativeAd at fixed spacing. The same fields
 * travel by Parcel through writeToParcel and the Parcel constructor, which must read them back in
 * exactly the order they were written; id, downType and isNativeAd come from ItemBean.
 */
package com.telrara.livewallpaper.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An online live wallpaper. parse() can mix native-ad placeholders (isNativeAd) in among the real
 * items, as DiyWallpaperBean does.
 */
public class WallpaperBean extends ItemBean implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String imgid;
    private String url;
    private int size;
    private int rank;
    private int hot;
    private String conf;
    private int state;
    private String preview;
    private String desc;
    private ArrayList<String> tagNames = new ArrayList<>();
    private ArrayList<String> tagColors = new ArrayList<>();

    /**
     * -1 until setFavor or setZan runs; parseBean never sets them, so a freshly parsed bean
     * reports -1 for both.
     */
    private int favor = -1;
    private int zan = -1;
    private int nZans;

    public WallpaperBean() {
    }

    public static List<WallpaperBean> parse(JSONArray jsonArray) {
        return parse(jsonArray, true);
    }

    /**
     * @param withAd true include ad , false exclude ad
     */
    public static List<WallpaperBean> parse(JSONArray jsonArray, boolean withAd) {
        List<WallpaperBean> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                list.add(parseBean(object));
            }
        }
        if (!withAd)
            return list;
        // one ad placeholder after every AD_SPLIT items
        int N = list.size() / AD_SPLIT;
        // Each insert shifts later items by one, so the i-th placeholder goes at (i + 1) *
        // AD_SPLIT + i to land after AD_SPLIT more real items; say with 12 items and a split of 5,
        // N is 2 and ads go at indexes 5 and 11, giving 14 entries. N counts only real items, so
        // no ad follows a trailing group shorter than AD_SPLIT.
        for (int i = 0; i < N; i++) {
            WallpaperBean bean = new WallpaperBean();
            bean.isNativeAd = true;
            list.add((i + 1) * AD_SPLIT + i, bean);
        }
        return list;
    }

    /**
     * Maps one server object onto a bean; org.json's opt calls give an empty string or 0 for a
     * missing key rather than null. The zip address is stored as url, and nzans is written
     * straight to the field since it has no setter.
     */
    public static WallpaperBean parseBean(JSONObject jsonObject) {
        WallpaperBean bean = new WallpaperBean();
        bean.set_id(jsonObject.optString("_id"));
        bean.setName(jsonObject.optString("name"));
        bean.setImgid(jsonObject.optString("imgid"));
        bean.setUrl(jsonObject.optString("zip"));
        bean.setSize(jsonObject.optInt("size"));
        bean.setRank(jsonObject.optInt("rank"));
        bean.setHot(jsonObject.optInt("hot"));
        bean.setConf(jsonObject.optString("conf"));
        bean.setPreview(jsonObject.optString("preview"));
        bean.setDesc(jsonObject.optString("desc"));
        bean.nZans = jsonObject.optInt("nzans");
        JSONArray tags = jsonObject.optJSONArray("tag");
        // A tag is either an object with name and color or a bare name string, which gets the
        // color #ffffff; both lists grow together through addTag, so tagNames[i] pairs with
        // tagColors[i].
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                JSONObject object = tags.optJSONObject(i);
                if (object != null)
                    bean.addTag(object.optString("name"), object.optString("color"));
                else
                    bean.addTag(tags.optString(i), "#ffffff");
            }
        }
        return bean;
    }

    /**
     * 剔除带广告的列表中广告
     */
    @SuppressWarnings("unchecked")
    public static List<WallpaperBean> clearAd(List<? extends ItemBean> itemList) {
        return (List<WallpaperBean>) ItemBean.clearAd(itemList);
    }

    /**
     * The id lives in ItemBean's id field, so get_id and set_id read and write that inherited
     * field rather than one of this class.
     */
    public String get_id() {
        return id;
    }

    public void set_id(String _id) {
        this.id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<String> getTagNames() {
        return tagNames;
    }

    public ArrayList<String> getTagColors() {
        return tagColors;
    }

    /**
     * Adds to both lists at once; adding to the list from getTagNames alone would break the
     * pairing by index.
     */
    public void addTag(String tagName, String tagColor) {
        tagNames.add(tagName);
        tagColors.add(tagColor);
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public int getnZans() {
        return nZans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: each value must be read back in the same position by the
        // Parcel constructor, so a new field has to be added at the same point in both.
        dest.writeString(id);
        dest.writeInt(downType);
        dest.writeInt(isNativeAd ? 1 : 0);
        dest.writeString(name);
        dest.writeString(imgid);
        dest.writeString(url);
        dest.writeInt(size);
        dest.writeInt(rank);
        dest.writeInt(hot);
        dest.writeString(conf);
        dest.writeInt(state);
        dest.writeString(preview);
        dest.writeString(desc);
        dest.writeStringList(tagNames);
        dest.writeStringList(tagColors);
        dest.writeInt(favor);
        dest.writeInt(zan);
        dest.writeInt(nZans);
    }

    protected WallpaperBean(Parcel in) {
        id = in.readString();
        downType = in.readInt();
        isNativeAd = in.readInt() == 1;
        name = in.readString();
        imgid = in.readString();
        url = in.readString();
        size = in.readInt();
        rank = in.readInt();
        hot = in.readInt();
        conf = in.readString();
        state = in.readInt();
        preview = in.readString();
        desc = in.readString();
        // readStringList fills the lists created by the field initializers, which run before this
        // constructor body, so they are non-null here.
        in.readStringList(tagNames);
        in.readStringList(tagColors);
        favor = in.readInt();
        zan = in.readInt();
        nZans = in.readInt();
    }

    public static final Creator<WallpaperBean> CREATOR = new Creator<WallpaperBean>() {
        @Override
        public WallpaperBean createFromParcel(Parcel in) {
            return new WallpaperBean(in);
        }

        @Override
        public WallpaperBean[] newArray(int size) {
            return new WallpaperBean[size];
        }
    };
}
