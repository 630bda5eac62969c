/*
 * Fetches a flat key/value configuration over HTTP and keeps it in a process-wide static map, with
 * SharedPreferences as the fallback store. A caller runs init once to set up Kalle, builds an
 * instance, adjusts query parameters with the chained setters, then calls request. The request
 * callback parses the JSON body's "res" object, or its nested "params" object, into the shared
 * map, saves the raw body and reports to the optional listener. getResponseMap serves the same
 * static map to readers, filling it from the saved body when it is empty.
 */
package com.quarivik.ad.redpacket;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.quarivik.net.urlconn.StringCallback;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.urlconnect.URLConnectionFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigMapLoader implements Const {

    /**
     * Shared by all instances and the static readers. Entries are only added or overwritten by
     * loadJsonToMap and never cleared, so keys missing from a newer response keep their older
     * values.
     */
    private static Map<String, String> mResponseMap = new HashMap<>();
    /**
     * Query parameters for this instance. They are emitted in HashMap iteration order, so their
     * order in the URL is unspecified.
     */
    private Map<String, String> mParamMap = new HashMap<>();

    /**
     * Chooses which of the two base URLs getRequestUrl uses; false unless setServerOld changes it.
     */
    private boolean isOldServer;

    private Context mContext;


    /**
     * Seeds the default query: the MD5 of the package name as appid, platform fields, channel,
     * version name, language and the package name itself. setPackageName can later replace both
     * package-derived entries.
     */
    ConfigMapLoader(Context context) {
        this.mContext = context;
        mParamMap.put("appid", Md5Utils.encode32MD5(context.getPackageName()));
        mParamMap.put("sys", "android");
        mParamMap.put("channel", AppUtils.getChannel(context));
        mParamMap.put("appver", AppUtils.getVersionName(context));
        mParamMap.put("lan", AppUtils.getLanguage(context));
        mParamMap.put("os", "android");
        mParamMap.put("package_name", context.getPackageName());
    }

    /**
     * Installs the global Kalle configuration: network state, URLConnection transport and a
     * database-backed cookie store. It must run before request, which uses Kalle's static API.
     */
    static void init(Context context) {
        Kalle.setConfig(KalleConfig.newBuilder()
                .network(new BroadcastNetwork(context))
                .connectFactory(URLConnectionFactory.newBuilder()
                        .build())
                .cookieStore(DBCookieStore.newBuilder(context).build())
                .build());
    }

    static Map<String, String> getResponseMap(Context context) {
        // A missing or unparsable cache leaves the map empty, so the next call reads the cache
        // again.
        if (mResponseMap.isEmpty()) { //第一次加载
            String jsonValue = loadFromCache(context);
            try {
                loadJsonToMap(jsonValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mResponseMap;
    }

    /**
     * Merges {"res":{"a":"1"}} as a=1 into the shared map. If res holds a "params" object, as in
     * {"res":{"params":{"b":"2"}}}, only that inner object is merged. Empty input does nothing,
     * and a missing res object throws so callers treat it as a failure.
     */
    private static void loadJsonToMap(String jsonValue) throws JSONException {
        if (!TextUtils.isEmpty(jsonValue)) {
            JSONObject resJsonObject = new JSONObject(jsonValue);
            JSONObject dataObject = resJsonObject.optJSONObject("res");
            if (dataObject == null) {
                throw new JSONException("no res object");
            }
            JSONObject paramsJsonObject = dataObject.optJSONObject("params");
            if (paramsJsonObject != null) { //old server
                dataObject = paramsJsonObject;
            }
            Iterator<String> keys = dataObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString renders nested objects, numbers and booleans as strings, so every
                // stored value is text.
                String val = dataObject.optString(key);
                mResponseMap.put(key, val);
            }
        }
    }

    /**
     * Returns the last body that request parsed successfully and saved, or an empty string if none
     * has been saved.
     */
    private static String loadFromCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("redpacket_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString("key_value_config", "");
    }

    /**
     * Sends an asynchronous GET. On a successful response the body is parsed first and saved only
     * if parsing did not throw, so a bad body never replaces a good cache. On a failed response
     * the saved body is reloaded instead. onSuccess then gets an empty jsonValue, while onFailure
     * gets -1 when nothing is cached and 0 on a parse error.
     */
    void request() {
        Kalle.get(getRequestUrl())
                .perform(new StringCallback<String>(mContext) {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            String jsonValue = response.succeed();
                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("redpacket_config", Context.MODE_PRIVATE);
                            try {
                                loadJsonToMap(jsonValue);
                                // Runs after a successful parse so the cache only holds bodies
                                // that parsed; apply writes in the background.
                                sharedPreferences.edit().putString("key_value_config", jsonValue).apply();
                                if (mDataMapListener != null) {
                                    mDataMapListener.onSuccess(jsonValue, mResponseMap);
                                }
                            } catch (JSONException e) {
                                if (mDataMapListener != null) {
                                    mDataMapListener.onFailure(0, e.getMessage());
                                }
                            }

                        } else {
                            String cacheValue = loadFromCache(mContext);
                            if (TextUtils.isEmpty(cacheValue)) {
                                if (mDataMapListener != null) {
                                    mDataMapListener.onFailure(-1, "在线配置请求失败");
                                }
                            } else {
                                try {
                                    loadJsonToMap(cacheValue);
                                    if (mDataMapListener != null) {
                                        // The empty first argument marks that the map came from
                                        // the cache rather than a fresh response.
                                        mDataMapListener.onSuccess("", mResponseMap);
                                    }
                                } catch (JSONException e) {
                                    if (mDataMapListener != null) {
                                        mDataMapListener.onFailure(0, e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Optional; every callback checks it for null, so request also works without a listener.
     */
    private DataMapListener mDataMapListener;

    interface DataMapListener {
        void onSuccess(@NonNull String jsonValue, @NonNull Map<String, String> mDataMap);

        void onFailure(int code, @Nullable String msg);
    }

    ConfigMapLoader setDataMapListener(DataMapListener dataMapListener) {
        mDataMapListener = dataMapListener;
        return this;
    }

    ConfigMapLoader setParam(String key, String value) {
        mParamMap.put(key, value);
        return this;
    }

    ConfigMapLoader setServerOld(boolean oldServer) {
        this.isOldServer = oldServer;
        return this;
    }

    ConfigMapLoader setPackageName(String packageName) {
        mParamMap.put("appid", Md5Utils.encode32MD5(packageName));
        mParamMap.put("package_name", packageName);
        return this;
    }

    /**
     * Adds the current time in milliseconds so each request URL differs. Passing false leaves any
     * earlier timestamp in place.
     */
    ConfigMapLoader enableRefresh(boolean enable) {
        if (enable) {
            mParamMap.put("currenttime", String.valueOf(System.currentTimeMillis()));
        }
        return this;
    }

    /**
     * Builds base?key=value&key=value from mParamMap by appending "&" after every pair and
     * deleting the last one. With the seven constructor parameters this gives seven pairs joined
     * by six ampersands.
     */
    private String getRequestUrl() {
        StringBuilder builderUrl = new StringBuilder();
        if (isOldServer) {
            builderUrl.append("https://service.kv.example/online/params");
        } else {
            builderUrl.append("https://service.kv.example/remote");
        }

        // Guards the deleteCharAt below, which would otherwise cut the last character of the base
        // URL itself.
        if (mParamMap.size() != 0) {
            builderUrl.append("?");
            for (Map.Entry<String, String> entry : mParamMap.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                builderUrl.append(key).append("=").append(val).append("&");
            }
            builderUrl.deleteCharAt(builderUrl.length() - 1);
        }
        return builderUrl.toString();
    }

}
