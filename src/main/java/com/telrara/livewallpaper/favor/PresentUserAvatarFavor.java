/*
 * Fetches pages of the user's favorited avatars for AvatarFavorFragment, 15 per request, using
 * limit and skip query parameters and the session header.
 */
package com.telrara.livewallpaper.favor;

import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.avatar.AvatarBean;
import com.quarivik.baseui.XPresent;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class PresentUserAvatarFavor extends XPresent<AvatarFavorFragment> {
    private static final String path = "avatar";

    private int limit = 15;
    /**
     * Offset of the next page, reserved before each request so a load-more started while one is in
     * flight asks for the following page.
     */
    private int skip = 0;

    public void loadUserFavor(boolean isLoadMore) {
        if (!hasV()) {
            return;
        }
        if (!isLoadMore) {
            skip = 0;
        }
        int requestSkip = skip;
        // For example, a load-more with skip 15 requests 15 and moves skip to 30.
        skip += limit;
        Ion.with(getV())
                .load("GET", "https://api.wallpaper.example/"+path+"/favor")
                .addQuery("limit", String.valueOf(limit))
                .addQuery("skip", String.valueOf(requestSkip))
                .addHeader("X-Transmission-Session-Id", FloatApplication.getInstance().getSession())
                .as(new TypeToken<FavorResult<AvatarBean>>() {
                })
                .setCallback(new FutureCallback<FavorResult<AvatarBean>>() {
                    @Override
                    public void onCompleted(Exception e, FavorResult<AvatarBean> result) {
                        if (null != result && null == e) {
                            if (hasV()) {
                                if (isLoadMore) {
                                    getV().addMoreData(result.getRes());
                                } else {
                                    getV().setNewData(result.getRes());
                                    // After a first-page load the cached avatar favorite ids are
                                    // refreshed too.
                                    FavorUtils.loadAllResFavor(getV().getContext(), FavorUtils.TYPE_AVATAR);
                                }
                            }
                        } else {
                            // Rolls the offset back only if no later request has moved it since,
                            // so a retry asks for the same page again.
                            if (skip == requestSkip + limit) {
                                skip = requestSkip;
                            }
                            if (hasV()) {
                                getV().setError(isLoadMore);
                            }
                        }
                    }
                });
    }
}
