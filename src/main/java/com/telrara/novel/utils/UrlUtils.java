package com.telrara.novel.utils;

import android.net.Uri;

import java.util.Map;

public class UrlUtils {

    /**
     * The url with the map's entries appended as encoded query parameters.
     */
    public static String getUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
