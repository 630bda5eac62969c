/*
 * Turns response JSON of the shape {"res": {...}} into ad model objects. It produces either a list
 * of BaseAd subclasses read from an array under res, or a single OnlineConfig read from res
 * itself. Each object is created reflectively and filled by its own parseJson.
 */
package com.ixdetro.ad;

import com.ixdetro.ad.ixdetro.bean.BaseAd;
import com.ixdetro.ad.ixdetro.bean.OnlineConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParseManager<T extends BaseAd> {
    public static <P extends BaseAd> List<P> getAdsItems(Class<P> clazz, String jsonString) {
        return getItems(clazz, jsonString, "ads");
    }
    /**
     * clazz needs a public no-argument constructor for newInstance. Malformed JSON, a missing res
     * or a missing array all give an empty list; any exception stops the loop, and the items added
     * so far are returned.
     */
    public static <P extends BaseAd> List<P> getItems(Class<P> clazz, String jsonString, String key) {
        List<P> items = new ArrayList<P>();
        try {
            JSONArray jsonArray = getJSONArray(jsonString, "res", key);
            if(jsonArray==null)
                return items;
            P item;
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                item = clazz.newInstance();
                item.parseJson(jsonObject);
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private static JSONArray getJSONArray(String jsonString, String resKey, String arrkKey) throws Exception {
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONObject resObj = jsonObj.optJSONObject(resKey);
        if(resObj == null) {
            return null;
        }
        return resObj.optJSONArray(arrkKey);
    }
    public static JSONObject getResJSONObject(String jsonString) throws Exception {
        JSONObject jsonObj = new JSONObject(jsonString);
        return jsonObj.optJSONObject("res");
    }
    /**
     * Returns null when res is absent; invalid JSON text throws from the JSONObject constructor to
     * the caller.
     */
    public static OnlineConfig getOnlineConfig(String jsonString) throws Exception {
        JSONObject jsonObject = getResJSONObject(jsonString);
        if(jsonObject == null){
            return null;
        }
        OnlineConfig onlineConfig = new OnlineConfig();
        onlineConfig.parseJson(jsonObject);
        return onlineConfig;
    }
}
