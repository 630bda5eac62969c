/*
 * Fetches one page of avatars over HTTP and hands the parsed beans to HotAvatarFragment.
 * loadAvatar turns the request type into query parameters, asks for 18 items after the given skip,
 * and parses the response's res.avatar array into AvatarBean objects with their uploader attached.
 * The isLoadMore flag is carried into the asynchronous callback and decides whether the page
 * replaces the list or is appended. The view is checked before the request and again when the
 * reply arrives, since it may have gone in between.
 */
package com.telrara.livewallpaper.avatar;

import android.util.Log;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.data.user.UserBean;
import com.quarivik.baseui.XPresent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresenterAvatar extends XPresent<HotAvatarFragment> {

    public void loadAvatar(int requestType, String cid, String skip, boolean isLoadMore) {

        // Without an attached view there is no context to start the request with and no one to
        // deliver the page to.
        if (!hasV()){
            return;
        }

        RequestParams params = new RequestParams();
        // Type 0 sends order=new, 1 sends order=hot, 2 filters by cid; any other type sends only
        // the paging parameters.
        if (requestType == 0) {
            params.put("order", "new");
        } else if (requestType == 1) {
            params.put("order", "hot");
        } else if (requestType == 2) {
            params.put("cid", cid);
        }
        params.put("skip", skip);
        // Page size 18 fills six rows of the fragment's three-column grid.
        params.put("limit", "18");
        FloatApplication.getInstance().getHttpClient()
                .get(getV().getContext(), "http://service.avatar.example/v1/avatar/avatar", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Throwable throwable) {
                                super.onFailure(statusCode, throwable);
                                throwable.printStackTrace();
                            }

                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                Log.i("logger", response);

                                List<AvatarBean> beanArrayList = new ArrayList<>();
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // A missing res object or avatar array throws inside the try,
                                    // leaving the list empty, and that empty list is still
                                    // delivered.
                                    JSONArray array = obj.optJSONObject("res").optJSONArray("avatar");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject avatar = array.optJSONObject(i);
                                        AvatarBean bean = new AvatarBean();
                                        bean.setTime(avatar.optLong("atime"));
                                        bean.setIdStr(avatar.optString("id"));
                                        bean.setFavs(avatar.optInt("favs"));
                                        bean.setView(avatar.optInt("view"));
                                        bean.setName(avatar.optString("name"));
                                        bean.setRank(avatar.optInt("rank"));
                                        bean.setThumb(avatar.optString("thumb"));

                                        UserBean user = new UserBean();
                                        // getString throws when the user object or one of its
                                        // fields is missing; the catch then stops the whole loop,
                                        // so only beans parsed before that entry reach the view.
                                        user.avatar = avatar.optJSONObject("user").getString("avatar");
                                        user.name = avatar.optJSONObject("user").getString("name");
                                        user.id = avatar.optJSONObject("user").getString("id");

                                        // 设置user
                                        bean.user = user;
                                        // 设置是否为广告
                                        bean.setFlagIsAd(false);

                                        beanArrayList.add(bean);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The reply is asynchronous, so the view is checked again before
                                // delivering.
                                if(hasV()){
                                    // 上拉加载或下拉刷新
                                    if (isLoadMore) {
                                        getV().onLoadMore(beanArrayList);
                                    } else {
                                        getV().onRefresh(beanArrayList);
                                    }
                                }
                            }
                        }
                );
    }
}
