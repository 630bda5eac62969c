/*
 * Models a user-made wallpaper list entry parsed from server JSON. parseBean builds one bean from
 * an object. parse collects the beans and, unless withAd is false, splices ad placeholder rows in
 * at regular intervals. Each placeholder is a clone of the first parsed bean with
 * ItemBean.isNativeAd set, and that flag is what ItemBean.getItemType reports. The zan, favor and
 * follow states start at -1 (unknown) and change only through their setters, never from JSON.
 */
package com.telrara.livewallpaper.data;

import com.telrara.livewallpaper.data.user.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyWallpaperBean extends ItemBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * The three state groups share -1 for unknown. Zan and favor use 0 for not set and 1 for set.
     * Follow uses 0 for not logged in, 1 for not followed and 2 for followed.
     */
    public final static int ZAN_UNKNOW = -1;
    public final static int ZAN_NOT = 0;
    public final static int ZANED = 1;
    public final static int FAVOR_UNKNOW = -1;
    public final static int FAVOR_NOT = 0;
    public final static int FAVORED = 1;
    public final static int FOLLOW_UNKNOW = -1;
    public final static int FOLLOW_NOLOGIN = 0;
    public final static int FOLLOWED = 2;
    public final static int UNFOLLOW = 1;

    private String name;
    private String thumb;
    private int size;
    private int rank;
    private String desc;
    private String zip;
    private String apkUrl;
    private boolean publish;
    private boolean isReviewed;

    public UserBean user;
    /**
     * addTag appends to both lists together, so index i in tagNames and index i in tagColors
     * describe the same tag.
     */
    private ArrayList<String> tagNames = new ArrayList<>();
    private ArrayList<String> tagColors = new ArrayList<>();

    /**
     * The favor field starts at ZAN_UNKNOW, which has the same value, -1, as FAVOR_UNKNOW.
     */
    private int favor = ZAN_UNKNOW;
    private int zan = ZAN_UNKNOW;
    private int follow = FOLLOW_UNKNOW;
    private int nZans;

    public boolean isTop = false;

    public static List<DiyWallpaperBean> parse(JSONArray jsonArray) {
        return parse(jsonArray, true);
    }

    /**
     * 解析DiyWallpaperBean 的JSONArray
     * parse JSONArray from net to List<ItemBean>
     *
     * @param withAd true include ad , false exclude ad
     */
    public static List<DiyWallpaperBean> parse(JSONArray jsonArray,
                                               boolean withAd) {
        List<DiyWallpaperBean> diyWallpaperBeanList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // parseBean returns null for an element without a "tag" array, and that null is
                // skipped.
                DiyWallpaperBean diyWallpaperBean = parseBean((JSONObject) jsonArray.get(i));
                if (diyWallpaperBean != null)
                    diyWallpaperBeanList.add(diyWallpaperBean);
            }
            if (!withAd)
                return diyWallpaperBeanList;
            // one ad placeholder after every AD_SPLIT items
            int N = diyWallpaperBeanList.size() / AD_SPLIT;
            for (int i = 0; i < N; i++) {
                DiyWallpaperBean diyWallpaperBean = null;
                if (diyWallpaperBeanList.size() > 0) {
                    try {
                        // Object.clone makes a shallow copy, so a placeholder shares its tag lists
                        // and user with the first bean.
                        diyWallpaperBean = (DiyWallpaperBean) diyWallpaperBeanList.get(0).clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This covers a null result from clone().
                if (diyWallpaperBean == null) {
                    diyWallpaperBean = new DiyWallpaperBean();
                }

                diyWallpaperBean.isNativeAd = true;
                // The insert index is never past the current size. With 14 beans, the second ad's
                // index is 15, which equals the size at that moment, so the ad is appended at the
                // end.
                diyWallpaperBeanList.add((i + 1) * AD_SPLIT + i, diyWallpaperBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return diyWallpaperBeanList;
    }

    public static DiyWallpaperBean parseBean(JSONObject jsonObject) {

        try {
            String id = jsonObject.optString("_id");
            String name = jsonObject.optString("name");
            String thumb = jsonObject.optString("thumb");
            String zip = jsonObject.optString("zip");
            String apkUrl = jsonObject.optString("apk");
            int size = jsonObject.optInt("size");
            int rank = jsonObject.optInt("rank");
            String desc = jsonObject.optString("desc");
            // The server key is "public" even though the field is named publish.
            boolean publish = jsonObject.optBoolean("public");
            jsonObject.optInt("nfavs");//收藏
            int nZans = jsonObject.optInt("nzans");
            boolean hasReview = jsonObject.has("review");

            UserBean user = null;
            JSONObject userObj = jsonObject.optJSONObject("user");
            if (userObj != null) {
                user = new UserBean();
                user.readJson(userObj);
            }

            DiyWallpaperBean diyWallpaperBean = new DiyWallpaperBean();
            diyWallpaperBean.setId(id);
            diyWallpaperBean.setName(name);
            diyWallpaperBean.setThumb(thumb);
            diyWallpaperBean.setZip(zip);
            diyWallpaperBean.setApkUrl(apkUrl);
            diyWallpaperBean.setSize(size);
            diyWallpaperBean.setRank(rank);
            diyWallpaperBean.setDesc(desc);
            diyWallpaperBean.setPublish(publish);
            diyWallpaperBean.setnZans(nZans);
            // A missing "istop" key counts as not on top.
            diyWallpaperBean.isTop = jsonObject.optBoolean("istop", false);
            // Without a "user" object, the bean's user remains null.
            if (user != null)
                diyWallpaperBean.user = user;
            // A bean counts as reviewed when "review" is absent. Otherwise it takes that boolean:
            // {"review":false} gives false, and an object with no review key gives true.
            diyWallpaperBean.setReviewed(!hasReview || jsonObject.optBoolean("review"));

            // getJSONArray throws when "tag" is missing or not an array. That exception is caught
            // below, so the whole bean is dropped and parse skips it.
            JSONArray tags = jsonObject.getJSONArray("tag");
            for (int i = 0, tagCount = tags.length(); i < tagCount; i++) {
                JSONObject object = tags.optJSONObject(i);
                // A tag given as an object supplies its own name and color. A plain entry is read
                // as the name and colored "#ffffff".
                if (object != null)
                    diyWallpaperBean.addTag(object.optString("name"), object.optString("color"));
                else
                    diyWallpaperBean.addTag(tags.optString(i), "#ffffff");
            }

            return diyWallpaperBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isReviewed() {
        return isReviewed;
    }

    public void setReviewed(boolean isReviewed) {
        this.isReviewed = isReviewed;
    }

    public ArrayList<String> getTagNames() {
        return tagNames;
    }

    public ArrayList<String> getTagColors() {
        return tagColors;
    }

    public void addTag(String tagName, String tagColor) {
        tagNames.add(tagName);
        tagColors.add(tagColor);
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getnZans() {
        return nZans;
    }

    public void setnZans(int nZans) {
        this.nZans = nZans;
    }

    /**
     * Object.clone works here because this class implements Cloneable. It copies every field,
     * including the transient adParseBean. Instead of throwing on failure it returns null, and
     * parse replaces a null result with a new bean.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object object = null;
        try {
            object = super.clone();
            return (DiyWallpaperBean) object;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;

    }
}
