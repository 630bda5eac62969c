/*
 * Fetches pages of the user's favorited video wallpapers for VwpFavorFragment, 15 per request.
 * Unlike the other two favor presenters, it takes the reply as a string and parses its res array
 * with ResourceBean.parse. A malformed body is therefore handled like a network failure.
 */
package com.telrara.livewallpaper.favor;

import com.telrara.livewallpaper.FloatApplication;
import com.quarivik.baseui.XPresent;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.jaldanex.live.model.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PresentUserVwpFavor extends XPresent<VwpFavorFragment> {
    private static final String path = "video";

    private int limit = 15;
    /**
     * Offset for the next page, advanced by limit as soon as a request starts; a failed request
     * restores it.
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
        // On a first load, skip 0 is requested and skip becomes 15; the next load-more requests 15
        // and leaves skip at 30.
        skip += limit;
        Ion.with(getV())
                .load("GET", "https://api.wallpaper.example/"+path+"/favor")
                .addQuery("limit", String.valueOf(limit))
                .addQuery("skip", String.valueOf(requestSkip))
                .addHeader("X-Transmission-Session-Id", FloatApplication.getInstance().getSession())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (null != result && null == e) {
                            // On a parse failure the offset is restored and the view shows an error.
                            List<ResourceBean> list = new ArrayList<>();
                            try {
                                list.addAll(ResourceBean.parse(new JSONObject(result).getJSONArray("res")));
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                // Restored only if no newer request has moved skip since this one
                                // started.
                                if (skip == requestSkip + limit) {
                                    skip = requestSkip;
                                }
                                if (hasV()) {
                                    getV().setError(isLoadMore);
                                }
                                return;
                            }
                            if (hasV()) {
                                if (isLoadMore) {
                                    getV().addMoreData(list);
                                } else {
                                    getV().setNewData(list);
                                    // A successful first page also refreshes the cached video
                                    // favorite ids.
                                    FavorUtils.loadAllResFavor(getV().getContext(), FavorUtils.TYPE_VWP);
                                }
                            }
                        } else {
                            // The same rollback applies on a network error or a null reply, and
                            // then the fragment shows its error state for this kind of load.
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
