/*
 * Describes one ad item read from JSON, with helpers to parse a JSON array of items and to write a
 * list back out as JSON through Gson. parse maps each JSON key onto a field through its setter,
 * and parseList applies parse to every object in an array. equals and hashCode both depend on adId
 * alone, so collections treat two beans with the same id as one. The fixed serialVersionUID stops
 * Java serialization from deriving one from the class shape.
 */
package com.telrara.livewallpaper.data.ad;

import android.text.TextUtils;

import com.telrara.livewallpaper.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdAwpBean implements Serializable {

    private static final long serialVersionUID = 6763869943258018445L;
    /**
     * Named values for the type field. parse stores whatever integer the JSON holds without
     * checking it against these.
     */
    public static final int TYPE_AD_SHOW = 4;
    public static final int TYPE_APP_DOWNLOAD = 3;
    public static final int TYPE_APP_RECOMMEND = 2;
    public static final int TYPE_AWP_DETAIL = 1;

    protected int op;
    protected int type;
    protected String target;
    protected String adId;
    protected String url;
    protected int showTime;
    protected String icon;
    protected String desc;
    protected String name;

    /**
     * Some JSON keys differ from the field names: id goes to adId, zip to url and duration to
     * showTime. Missing integer keys read as 0, and missing string keys read as empty strings.
     */
    public static AdAwpBean parse(JSONObject jsonObject) {
        AdAwpBean adAwpBean = new AdAwpBean();

        int op = jsonObject.optInt("op");
        int type = jsonObject.optInt("type");
        String target = jsonObject.optString("target");
        String id = jsonObject.optString("id");
        String zipUrl = jsonObject.optString("zip");
        int showTime = jsonObject.optInt("duration");
        String icon = jsonObject.optString("icon");
        String desc = jsonObject.optString("desc");
        String name = jsonObject.optString("name");

        LogUtil.e("GetuiSdk", " op:  " + op + " type: " + type + " id: " + id + " zip: " + zipUrl);
        adAwpBean.setOp(op);
        adAwpBean.setType(type);
        adAwpBean.setTarget(target);
        adAwpBean.setAdId(id);
        adAwpBean.setUrl(zipUrl);
        adAwpBean.setShowTime(showTime);
        adAwpBean.setIcon(icon);
        adAwpBean.setDesc(desc);
        adAwpBean.setName(name);

        return adAwpBean;
    }

    /**
     * Returns null, not an empty list, when the input is null, is not a JSON array, or is an empty
     * array. Entries that are not objects are skipped, so an array of two objects and one number
     * yields a list of two beans.
     */
    public static ArrayList<AdAwpBean> parseList(String jsonStr) {
        LogUtil.e("GetuiSdk", "ArrayList<AdAwpBean> parseList");
        if (jsonStr == null) return null;

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            int length = jsonArray.length();
            if (length > 0) {
                ArrayList<AdAwpBean> adAwpBeans = new ArrayList<>();
                JSONObject jsonObject;
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    if (null != jsonObject) {
                        adAwpBeans.add(parse(jsonObject));
                    }
                }
                LogUtil.e("GetuiSdk", "ArrayList<AdAwpBean> jsonList: awpBeans at id (0): ", adAwpBeans.get(0).adId);
                return adAwpBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gson names each key after the field (adId, url, showTime), not after the id, zip and
     * duration keys that parse reads. Static constants and serialVersionUID are left out of the
     * output.
     */
    public static String arrayToJsonString(ArrayList<AdAwpBean> awpBeanList) {
        Gson gson = new Gson();
        return gson.toJson(awpBeanList, new TypeToken<ArrayList<AdAwpBean>>() {
        }.getType());
    }

    /**
     * Two beans are equal when their ad ids match.
     */
    @Override
    public boolean equals(Object o) {
        // Two beans whose adId values are both null count as equal. This matches hashCode, which
        // gives 0 for a null id.
        if (o instanceof AdAwpBean) {
            return TextUtils.equals(((AdAwpBean) o).adId, this.adId);

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return adId == null ? 0 : adId.hashCode();
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
