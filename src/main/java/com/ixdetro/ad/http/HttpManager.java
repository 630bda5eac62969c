/*
 * Keeps one lazily built Volley queue in a static field and fires GET requests on it whose replies
 * are only logged. getRequestQueue is synchronized, so two first calls at once still build a
 * single queue, and requestURL goes through it.
 */
package com.ixdetro.ad.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdetro.ad.util.LogUtil;

/**
 * The ad library's one Volley queue, built on first use.
 */
public class HttpManager {
    private final static String tag = "HttpManager";
    private static RequestQueue sQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        // With no queue yet and a null context, null comes back, and requestURL then drops the
        // request without logging.
        if (sQueue == null && context != null) {
            // The application context lets the static queue outlive any Activity without holding
            // one.
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Fires a GET whose answer nobody reads (show and click trackers).
     */
    public static void requestURL(Context context, final String url) {
        RequestQueue queue = getRequestQueue(context);
        if (queue == null) {
            return;
        }
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(tag, "request ok: " + url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(tag, "request failed: " + url);
            }
        }));
    }
}
