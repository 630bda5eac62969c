/*
 * Models one splash ad: id, on and off times, target, image, package, rank, type, app name,
 * description and a nested TrackerBean of report URLs. The JSON constructor fills every field from
 * a server object. The helper methods classify the ad type and turn the time strings into
 * integers. It is Serializable, so the tracker is serialized along with the other fields.
 */
package com.ixdetro.ad.ixdetro.bean;

import android.text.TextUtils;

import com.ixdetro.ad.AdConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class AdSplashBean implements Serializable {
    private static final long serialVersionUID = -5680946147876268374L;
    private String id;
    private String ontm;
    private String offtm;
    private String target;
    private String pkg;
    private int rank;
    private TrackerBean tracker;
    private String img;
    private String adtype;
    private String appname;
    private String desc;

    public AdSplashBean() {
    }

    /**
     * A null object leaves every field null, rank 0 and tracker null. The org.json optString gives
     * "" and optInt gives 0 for absent keys. A missing tracker object still produces a TrackerBean
     * built from null, so getTracker is non-null whenever parsing reached that step.
     */
    public AdSplashBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            setId(jsonObject.optString("id"));
            setOntm(jsonObject.optString("ontm"));
            setOfftm(jsonObject.optString("offtm"));
            setTarget(jsonObject.optString("target"));
            setImg(jsonObject.optString("img"));
            setAdtype(jsonObject.optString("adtype"));
            setPkg(jsonObject.optString("pkg"));
            setRank(jsonObject.optInt("rank"));
            setAppname(jsonObject.optString("appname"));
            setDesc(jsonObject.optString("desc"));
            JSONObject trackjson = jsonObject.optJSONObject("tracker");
            setTracker(new TrackerBean(trackjson));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOntm() {
        return ontm;
    }

    public void setOntm(String ontm) {
        this.ontm = ontm;
    }

    public TrackerBean getTracker() {
        return tracker;
    }

    public void setTracker(TrackerBean tracker) {
        this.tracker = tracker;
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

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getOfftm() {
        return offtm;
    }

    public void setOfftm(String offtm) {
        this.offtm = offtm;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The three type checks compare adtype with the AdConfig constants, ignoring case, so "APK"
     * counts as apk; a null adtype is false for all three.
     */
    public boolean isApk() {
        if (getAdtype() == null) {
            return false;
        }
        return getAdtype().equalsIgnoreCase(AdConfig.AD_TYPE_APK);
    }

    public boolean isWeb() {
        if (getAdtype() == null) {
            return false;
        }
        return getAdtype().equalsIgnoreCase(AdConfig.AD_TYPE_WEB);
    }

    public boolean isDisplay() {
        if (getAdtype() == null) {
            return false;
        }
        return getAdtype().equalsIgnoreCase(AdConfig.AD_TYPE_DISPLAY);
    }
    /**
     * Returns ontm as an int only when it is non-empty and all digits, else 0; "1700" gives 1700,
     * while "-5" or "17:00" give 0 because isDigitsOnly rejects the sign and the colon.
     */
    public int getBeginTime(){
        if(!TextUtils.isEmpty(getOntm()) && TextUtils.isDigitsOnly(getOntm())){
            return Integer.parseInt(getOntm());
        }
        return 0;
    }
    /**
     * Same rule as getBeginTime, applied to offtm.
     */
    public int getEndTime(){
        if(!TextUtils.isEmpty(getOfftm()) && TextUtils.isDigitsOnly(getOfftm())){
            return Integer.parseInt(getOfftm());
        }
        return 0;
    }

    /**
     * Multi-line text dump with the tracker's own Obj2String inlined, or an empty string for it
     * when tracker is null.
     */
    public String Obj2String() {
        return "id = " + id + "\n"
                + "ontm=" + ontm + "\n"
                + "offtm=" + offtm + "\n"
                + "target=" + target + "\n"
                + "img=" + img + "\n"
                + "adtype=" + adtype + "\n"
                + "pkg=" + pkg + "\n"
                + "rank=" + rank + "\n"
                + "appname=" + appname + "\n"
                + "desc=" + desc + "\n"
                + "tracker=" + (tracker == null ? "" : tracker.Obj2String()) + "\n"
                + "ontm=" + ontm + "\n";
    }
}
