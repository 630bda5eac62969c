/*
 * Fetches one page of wallpaper search results and delivers them as WallpaperBean objects.
 * Listeners arrive as the execute arguments and are kept by doInBackground. doInBackground builds
 * a tag or keyword URL, requests it up to three times until a JSON object parses, then turns each
 * element of "resp" into a bean. onPostExecute runs on the UI thread and passes the list and the
 * success flag to every listener. The list is null when no JSON was obtained.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSearchWallpaperTask extends AsyncTask<ResponseSearchWallpaperTask.Listener, Void, List<WallpaperBean>> {
    private Context mContext;
    private String mKeyWord;
    private int mSkip;
    private int mLimit;
    private boolean mByTag;
    /**
     * Result flag reported to listeners with the list; it ends false whenever no JSON object was
     * parsed.
     */
    private boolean mDownloadSuccess;
    private Listener[] mListeners;

    public interface Listener {
        public void onSearchListDownloaded(List<WallpaperBean> wallpaperList, boolean downloadSuccess);
    }

    public ResponseSearchWallpaperTask(Context context, String keyword, int skip, int limit, boolean byTag) {
        this.mContext = context;
        this.mKeyWord = keyword;
        this.mSkip = skip;
        this.mLimit = limit;
        this.mByTag = byTag;
        this.mDownloadSuccess = false;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected List<WallpaperBean> doInBackground(Listener... params) {
        // Execute arguments reach only doInBackground, so they are stored here for use in
        // onPostExecute.
        this.mListeners = params;

        String url = null;
        // Tag searches omit the v=v2 parameter; for keyword "sea", skip 20 and limit 10 the tag
        // URL ends in "type=img&keyword=sea&skip=20&limit=10". The keyword is appended as given.
        if (mByTag) {
            url = Const.URL.SEARCH_URL + "type=img" + "&keyword=" + mKeyWord + "&skip=" + mSkip + "&limit=" + mLimit;
        } else {
            url = Const.URL.SEARCH_URL + "v=v2&type=img&keyword=" + mKeyWord + "&skip=" + mSkip + "&limit=" + mLimit;
        }

        JSONObject json = null;

        // Allow retry 3 times.
        for (int retry = 3; retry > 0; retry--) {
            if (NetUtil.isNetworkAvailable(mContext)) {
                String jsonStr = NetUtil.requestData(mContext, url);
                try {
                    json = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                }
                mDownloadSuccess = true;
            } else {
                mDownloadSuccess = false;
            }

            if (json != null || retry == 1) {
                break;
            }
        }

        // Returning null here makes listeners receive a null list with a false flag.
        if (json == null) {
            mDownloadSuccess = false;
            LogUtil.w(this, "doInBackground", "download failed: json==null");
            return null;
        }

        List<WallpaperBean> wallpaperList = new ArrayList<WallpaperBean>();

        try {
            // A missing "resp" or a missing required field jumps to the catch below, and the beans
            // built so far are returned. For example, if the third item lacks "rank", the list
            // holds the first two.
            JSONArray jsonArray = json.getJSONArray("resp");
            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                // A null or non-object element throws here and is handled by the generic catch,
                // ending the loop the same way.
                JSONObject wallpaperJson = (JSONObject) jsonArray.opt(i);
                String id = wallpaperJson.getString("_id");
                String name = wallpaperJson.getString("name");
                String imgid = wallpaperJson.getString("imgid");
                String zipUrl = wallpaperJson.getString("zip");
                // size, conf and preview are optional and default to 0, "" and "" when absent.
                int size = 0;
                try { size = wallpaperJson.getInt("size"); } catch (JSONException e) {}
                int rank = wallpaperJson.getInt("rank");
                int hot = wallpaperJson.getInt("hot");
                String config = "";
                try { config = wallpaperJson.getString("conf"); } catch (JSONException e) {}
                String preview = "";
                try { preview = wallpaperJson.getString("preview"); } catch (JSONException e) {}

                WallpaperBean wallpaperBean = new WallpaperBean();
                wallpaperBean.set_id(id);
                wallpaperBean.setName(name);
                wallpaperBean.setImgid(imgid);
                wallpaperBean.setUrl(zipUrl);
                wallpaperBean.setSize(size);
                wallpaperBean.setRank(rank);
                wallpaperBean.setHot(hot);
                wallpaperBean.setConf(config);
                // Every search result starts in state 0.
                wallpaperBean.setState(0);
                wallpaperBean.setPreview(preview);

                List<String> tagColorList = new ArrayList<String>();

                // A bad tag entry stops only the remaining tags of this item; tags already added
                // stay, and the bean is still added to the list.
                try {
                    JSONArray tagJson = wallpaperJson.getJSONArray("tag");
                    int count = tagJson.length();
                    for (int j = 0; j < count; j++) {
                        JSONObject jobj = tagJson.getJSONObject(j);
                        wallpaperBean.addTag(jobj.getString("name"), jobj.getString("color"));
                    }
                } catch (JSONException je1) {
                    je1.printStackTrace();
                }
                wallpaperList.add(wallpaperBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return wallpaperList;
    }

    @Override
    protected void onPostExecute(List<WallpaperBean> result) {
        if (mListeners == null) {
            return;
        }
        for (Listener listener : mListeners) {
            // Each listener receives the same list instance.
            listener.onSearchListDownloaded(result, mDownloadSuccess);
        }
        // Listener references are released after this single delivery.
        mListeners = null;
    }

}
