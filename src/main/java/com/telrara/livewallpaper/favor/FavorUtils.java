/*
 * Keeps the user's favorite ids for each resource type in sync between the server and a local MMKV
 * cache. doResFavor sends an add or delete and then always calls loadAllResFavor. That call
 * fetches every favorite id of the type and stores them as a JSON list under the type key.
 * getAllFavorIds later reads that list on a background thread and reports on the UI thread whether
 * a given id is in it.
 */
package com.telrara.livewallpaper.favor;

import android.content.Context;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.FloatApplication;
import com.quarivik.adkit.basics.handler.Action;
import com.quarivik.adkit.basics.handler.Run;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FavorUtils {
    /**
     * These values serve both as the URL path segment and as the cache key.
     */
    public static final String TYPE_VWP = "video";
    public static final String TYPE_WP = "img";
    public static final String TYPE_AVATAR = "avatar";

    /**
     * Sends the change, then refreshes the cached ids once the server has answered it.
     */
    public static void doResFavor(Context context, boolean isFavor, String type, String id) {
        if (null == context) {
            return;
        }
        // Uses the application context so the pending request and its callback hold no activity.
        Context ctx = context.getApplicationContext();
        Ion.with(ctx)
                .load("POST", "https://api.wallpaper.example/" + type + "/favor")
                .addHeader("X-Transmission-Session-Id", FloatApplication.getInstance().getSession())
                .setBodyParameter("type", isFavor ? "add" : "del")
                .setBodyParameter("rid", id)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (null == e && null != result) {
                            ToastUtil.showGeneralToast(ctx, isFavor ? "已收藏" : "已取消收藏");
                        } else {
                            ToastUtil.showGeneralToast(ctx, "服务器开小差了，请稍后重试");
                        }
                        // Runs after failures too, so the cache is re-read from the server either
                        // way.
                        loadAllResFavor(ctx, type);
                    }
                });
    }

    // fetches all favorite ids of the given type and caches them locally
    public static void loadAllResFavor(Context context, String type) {
        if (null == context) {
            return;
        }
        Context ctx = context.getApplicationContext();
        Ion.with(ctx)
                .load("GET", "https://api.wallpaper.example/" + type + "/favorall")
                .addHeader("X-Transmission-Session-Id", FloatApplication.getInstance().getSession())
                .as(new TypeToken<FavorResult<String>>() {
                })
                .setCallback(new FutureCallback<FavorResult<String>>() {
                    @Override
                    public void onCompleted(Exception e, FavorResult<String> result) {
                        if (null == e && null != result) {
                            // Replaces the whole cached list for this type; on failure the old
                            // cached list stays.
                            MMKV.mmkvWithID("u_favor", MMKV.MULTI_PROCESS_MODE).encode(type, new Gson().toJson(result.getRes()));
                        } else {
                            ToastUtil.showGeneralToast(ctx, "服务器开小差了，请稍后重试");
                        }
                    }
                });
    }

    public static void getAllFavorIds(String type, String id, OnFavorIdsListener l) {
        Run.onBackground(new Action() {
            @Override
            public void call() {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                Gson gson = new Gson();
                // A missing key falls back to an empty JSON array, so a type never fetched yields
                // no ids.
                String source = MMKV.mmkvWithID("u_favor", MMKV.MULTI_PROCESS_MODE).decodeString(type, new Gson().toJson(new ArrayList<String>()));
                List<String> list = new ArrayList<>();
                try {
                    List<String> newList = gson.fromJson(source, listType);
                    if (null != newList) {
                        list.addAll(newList);
                    }
                } catch (Exception e) {
                    // Unparsable data is logged and treated as an empty list.
                    e.printStackTrace();
                }

                // Computed on the background thread; the listener gets the list and this flag on
                // the UI thread, and a null listener is skipped.
                final boolean isFavor = list.contains(id);
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        if (null != l) {
                            l.onSuccess(list, isFavor);
                        }
                    }
                });
            }
        });
    }

    public interface OnFavorIdsListener {
        void onSuccess(List<String> favorIds, boolean isFavor);
    }
}
