/*
 * Models one wallpaper read from JSON and works out where its image is fetched from and stored.
 * parse builds beans from a JSON array, then inserts ad placeholder items so that one ad follows
 * every AD_SPLIT data entries. getWpUrl fills the size tokens of the rule template and appends the
 * result to the base wp address. getWpFile and wpDirFile map a bean to a .jpg named by its id
 * inside the download directory, creating that directory when it is missing.
 */
package com.ixdetro.wallpaper.model;

import android.content.Context;
import android.text.TextUtils;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WpBean extends ItemBean implements Cloneable {

    private static final String tag = WpBean.class.getSimpleName();
    public String id;
    @SerializedName("thumb")
    public String thumbURL;

    public String wp;
    @SerializedName("img")
    public String imageURL;
    public int rank;
    public int views;
    public int favs;
    public String desc;
    @SerializedName("cr")
    public boolean isCopyright;
    @SerializedName("xr")
    public boolean isAdult;
    public long atime;
    public String rule;

    public UserBean user;
    public boolean marked;
    public String filePath;

    public static List<WpBean> parse(JSONArray array) {
        List<WpBean> list = new ArrayList<WpBean>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = (JSONObject) array.get(i);
                WpBean item = new WpBean(jsonObj);
                list.add(item);
            }

            // One ad per full group of AD_SPLIT items: 25 items give 2 ads, and 11 items give
            // none.
            int adCount = list.size() / AD_SPLIT;
            for (int i = 0; i < adCount; i++) {
                WpBean item = null;
                if (list.size() > 0) {
                    try {
                        // Each placeholder is a shallow clone of the first bean with only
                        // isNativeAd changed; an empty bean is the fallback if cloning fails.
                        item = (WpBean) list.get(0).clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (item == null) item = new WpBean();
                item.isNativeAd = true;
                // The index i + AD_SPLIT*(i+1) accounts for ads already inserted. With 24 items,
                // the first ad lands at 12 and the second at 25, leaving 12 data items between
                // them.
                list.add(i + AD_SPLIT * (i + 1), item);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return list;
    }

    public WpBean() {
    }


    /**
     * Missing numeric keys default to 0 and missing booleans to false. user stays null unless a
     * user object is present, and a read failure leaves a partly filled UserBean.
     */
    public WpBean(JSONObject json) {
        this.id = json.optString("id");
        this.thumbURL = json.optString("thumb");
        this.wp = json.optString("wp");
        this.imageURL = json.optString("img");
        this.rank = json.optInt("rank");
        this.views = json.optInt("views");
        this.favs = json.optInt("favs");
        this.desc = json.optString("desc");
        this.isCopyright = json.optBoolean("cr");
        this.isAdult = json.optBoolean("xr");
        this.atime = json.optLong("atime");
        this.rule = json.optString("rule");

        JSONObject userObj = json.optJSONObject("user");
        if (userObj != null) {
            user = new UserBean();
            try {
                user.readJson(userObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When rule is set, it is a suffix template whose $<Width> and $<Height> tokens receive the
     * pixel size. Otherwise the base wp address is returned unchanged.
     */
    public String getWpUrl(Context context, int wpW, int wpH) {
        LogUtil.i(tag, "rule = " + rule + " wpW = " + wpW + " wpH = " + wpH);
        if (!TextUtils.isEmpty(rule)) {
            // A height equal to the usable display height is raised to the real display height
            // when that is larger, so 1920 becomes 2040 on a screen whose real height is 2040.
            if (wpH == DeviceUtil.getDisplayH(context)) {
                int realDisplayH = DeviceUtil.getRealDisplayH(context);
                if (realDisplayH > wpH) wpH = realDisplayH;
            }
            String ruleFlag = rule.replace("$<Height>", wpH + "").replace("$<Width>", wpW + "");
            return wp + ruleFlag;
        } else {
            return wp;
        }
    }

    /**
     * Uses the full real screen size for both dimensions.
     */
    public String getWpUrl(Context context) {
        int wpW = DeviceUtil.getRealDisplayW(context);
        int wpH = DeviceUtil.getRealDisplayH(context);
        return getWpUrl(context, wpW, wpH);
    }

    /**
     * Every bean with the same id maps to the same file, so a later download overwrites an earlier
     * one.
     */
    public File getWpFile() {
        File dir = new File(Const.DIR.DOWNLOAD_WP);
        if (!dir.exists())
            dir.mkdirs();
        return new File(dir, id + ".jpg");
    }

    public String getWpFilePath() {
        return getWpFile().getAbsolutePath();
    }

    public static File wpDirFile() {
        File dir = new File(Const.DIR.DOWNLOAD_WP);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }
}
