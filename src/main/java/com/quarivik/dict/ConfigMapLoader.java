/*
 * Keeps the online key/value config in memory. getInstance builds the singleton and fills it from
 * the JSON last saved in the kv_config preferences. getData requests fresh JSON over HTTP, and
 * saves it only when it parses. loadJson copies every field of the res object, or of res.params
 * when present, into mResponseMap as strings, and also binds that object to ConfigBean with Gson.
 * Readers hold the live map and read the current bean, so they see new values once a reply has
 * been loaded.
 */
package com.quarivik.dict;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.leon.channel.helper.ChannelReaderUtil;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.utils.CtxUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 在线 key/value 配置：getData 从服务器拉取并缓存，getResponseMap 读缓存。
 * 新版的 com.quarivik.ad.redpacket.ConfigMapLoader，同样的参数、同样的 res / res.params 格式。
 */
public class ConfigMapLoader {

    /**
     * Base address only; getRequestUrl appends the query string.
     */
    public static final String URL = "https://service.kv.example/remote";

    private static ConfigMapLoader sInstance;

    /**
     * Entries are added or overwritten but never removed here. A key that the server drops keeps
     * its last value until the process restarts and the newer saved copy is loaded.
     */
    private final Map<String, String> mResponseMap = new HashMap<>();
    /**
     * Starts empty, so getApp_configuration returns null until JSON containing app_configuration
     * has been loaded.
     */
    private ConfigBean mConfigBean = new ConfigBean();

    public static synchronized ConfigMapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigMapLoader();
            // The saved copy is loaded before the instance is returned. When nothing has been
            // saved yet, loadJson returns at once and the map stays empty.
            sInstance.loadJson(sInstance.getPrefs().getString("key_value_config", ""));
        }
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        return FloatApplication.getInstance().getSharedPreferences("kv_config", Context.MODE_PRIVATE);
    }

    public Map<String, String> getResponseMap() {
        return mResponseMap;
    }

    public ConfigBean getConfigBean() {
        return mConfigBean;
    }

    /**
     * Returns right away and loads the reply later in onSuccess. Only a reply that loadJson
     * accepts overwrites the saved copy, so a reply that is not JSON, or has no res object, leaves
     * the previous config in place.
     */
    public void getData() {
        final Context context = FloatApplication.getInstance();
        FloatApplication.getInstance().getHttpClient().get(context, getRequestUrl(context), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (loadJson(content)) {
                    getPrefs().edit().putString("key_value_config", content).apply();
                }
            }
        });
    }

    /**
     * Synchronized on the instance so that a reply and another load do not write to the map at the
     * same time. The return value tells getData whether to persist the text.
     */
    private synchronized boolean loadJson(String jsonValue) {
        if (TextUtils.isEmpty(jsonValue)) {
            return false;
        }
        try {
            // getJSONObject throws JSONException, which is caught below, when the text is not JSON
            // or has no object named res.
            JSONObject dataObject = new JSONObject(jsonValue).getJSONObject("res");
            JSONObject paramsJsonObject = dataObject.optJSONObject("params");
            // Example: {"res":{"params":{"a":1}}} and {"res":{"a":1}} both end up as a map entry
            // from a to "1".
            if (paramsJsonObject != null) { //old server
                dataObject = paramsJsonObject;
            }
            Iterator<String> keys = dataObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers, booleans and nested objects into text; a JSON true
                // becomes "true", which is the value RedEnvelopeTool.isTrue tests for.
                mResponseMap.put(key, dataObject.optString(key));
            }
            // Gson fills only fields whose names match keys in the object; other keys are ignored.
            ConfigBean bean = new Gson().fromJson(dataObject.toString(), ConfigBean.class);
            if (bean != null) {
                mConfigBean = bean;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds URL?key=value&... from seven fixed parameters. Their order follows HashMap iteration
     * and is not fixed.
     */
    private static String getRequestUrl(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", md5(context.getPackageName()));
        params.put("sys", "android");
        // String.valueOf turns a null channel into the text "null".
        params.put("channel", String.valueOf(ChannelReaderUtil.getChannel(context)));
        params.put("appver", CtxUtil.getVersionName(context));
        params.put("lan", Locale.getDefault().getLanguage());
        params.put("os", "android");
        params.put("package_name", context.getPackageName());
        StringBuilder builderUrl = new StringBuilder(URL).append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builderUrl.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Removes the trailing '&'. The map always holds seven entries, so the last character is
        // always that separator.
        builderUrl.deleteCharAt(builderUrl.length() - 1);
        return builderUrl.toString();
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits. %032x restores leading zeros that
     * BigInteger drops, so a digest that starts with a 0x0f byte still gives 32 characters.
     * Returns "" if hashing fails.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gson binds by field name, so each field name must equal its JSON key exactly as written.
     */
    public static class ConfigBean {
        private AppConfiguration app_configuration;

        public AppConfiguration getApp_configuration() {
            return app_configuration;
        }
    }

    public static class AppConfiguration {
        private String user_greement;
        private String privacy_agreement;

        public String getUser_greement() {
            return user_greement;
        }

        public String getPrivacy_agreement() {
            return privacy_agreement;
        }
    }
}
