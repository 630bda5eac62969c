/*
 * Builds request URLs by collecting device, app and channel facts into a parameter map and
 * appending them as a URL-encoded query string. createDefaultParams gathers the values from
 * DeviceUtil, CtxUtil and AdConfig. parseURL encodes a map through encodeParameters and joins the
 * result to a base URL.
 */
package com.ixdetro.ad.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.AdConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlParseUtil {

    private static final String tag = "UrlParseUtil";

    /**
     * Joins with "&" when the base already contains "?", otherwise with "?". For example, base
     * "/ad?id=1" with {os=android} gives "/ad?id=1&os=android". A null or empty map still adds the
     * separator, giving "/ad?id=1&". An empty base returns null, and the parameters are encoded
     * before that check.
     */
    public static String parseURL(String preURL, HashMap<String,String> params) {
        String p = encodeParameters(params, "utf-8");
        if (p == null) {
            p = "";
        }

        if (TextUtils.isEmpty(preURL)) {
            return null;
        }
        String full = "";
        if (preURL.contains("?")) {
            full = preURL + "&" + p;
        } else {
            full = preURL + "?" + p;
        }

        return full;
    }

    /**
     * Any Error or Exception stops the filling and is swallowed, so the map keeps only the keys
     * put before the failure. For example, a null context throws by the time apppackagename is
     * read, and a shorter map is returned.
     */
    public static HashMap<String,String> createDefaultParams(Context context){
        HashMap<String,String> params = new HashMap<>();
        try {
            // The http.agent system property may be null, and encodeParameters then sends "ua" as
            // an empty value.
            String ua = System.getProperty("http.agent");

            params.put("os", DeviceUtil.getOS());
            params.put("osversion_name", DeviceUtil.getOSVersionName());
            params.put("osversion_code", DeviceUtil.getOSVersionCode() + "");
            params.put("appversion", CtxUtil.getVersionName(context));
            params.put("appversioncode", CtxUtil.getVersionCode(context)+ "");
            params.put("androidid", DeviceUtil.getAndroidID(context));
            params.put("imei", DeviceUtil.getIMEI(context));
            params.put("mac", DeviceUtil.getMACAddress(context));
            params.put("apppackagename", context.getPackageName());
            params.put("imsi", DeviceUtil.getIMSI(context));
            params.put("ua", ua);
            params.put("network", DeviceUtil.getNetwork(context));
            params.put("screenwidth", DeviceUtil.getScreenWidth(context)+"");
            params.put("screenheight", DeviceUtil.getScreenHeight(context) + "");
            params.put("manufacturer", DeviceUtil.getManufacturer());
            params.put("brand", DeviceUtil.getBrand());
            params.put("model", DeviceUtil.getModel());
            params.put("language", DeviceUtil.getCurrentLanguage());
            params.put("wifissid", DeviceUtil.getWiFiSSID(context));
            params.put("channel", AdConfig.getChannel());
            // Fixed API version, sent with every request.
            params.put("apiver", "1");
        }catch (Error | Exception e){

        }
        return params;
    }

    /**
     * Builds key=value pairs joined by '&' in the map's iteration order, which HashMap does not
     * define. URLEncoder uses form encoding, so a space becomes "+". Null or empty values become
     * "key=".
     */
    private static String encodeParameters(Map<String, String> parameters,
                                           String encoding) {
        // Returning early on an empty map guarantees that at least one pair is appended, which the
        // trailing-character delete below relies on.
        if (null == parameters || parameters.isEmpty()) {
            return "";
        }

        StringBuilder encodedParams = new StringBuilder();

        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
                encodedParams.append('=');
                String value = entry.getValue();
                if(TextUtils.isEmpty(value)){
                    value = "";
                }
                encodedParams.append(URLEncoder.encode(value, encoding));
                encodedParams.append('&');
            }
            // Removes the '&' left after the last pair, so "os=android&" becomes "os=android".
            encodedParams.delete(encodedParams.length() - 1,
                    encodedParams.length());

            return encodedParams.toString();
        } catch (Exception e) {
            LogUtil.e(tag, "Encoding not supported: " + encoding);
            e.printStackTrace();

            return "";
        }
    }
}
