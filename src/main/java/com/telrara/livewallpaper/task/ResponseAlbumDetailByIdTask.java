/*
 * Loads one album's detail (cover, description and a slice of its wallpapers) while a cancelable
 * progress dialog is shown. The listeners passed to execute are stored in doInBackground.
 * onPostExecute calls them on the UI thread with a map keyed Cover, Desc and Wallpaper plus a
 * success flag. cancelTask sets a flag that stops further request attempts and suppresses the
 * callbacks, and the dialog is dismissed whether the task finishes or is cancelled.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAlbumDetailByIdTask extends
        AsyncTaskNew<ResponseAlbumDetailByIdTask.OnJsonByIdListener, Void, HashMap<String, Object>> {

    private Context mContext;
    private OnJsonByIdListener[] mListeners;
    /**
     * Set by cancelTask and checked before each request attempt and again in onPostExecute.
     */
    private boolean mCanceled = false;
    private CommonProgressDialog downPrg;
    private boolean downloadSuccess;
    private String mId;
    private int mSkip;//跳过数
    private int mLimit;//取几条

    public interface OnJsonByIdListener {
        void onJsonDownloaded(HashMap<String, Object> json,
                              boolean downloadSuccess);
    }

    public ResponseAlbumDetailByIdTask(Context context, String id, int skip, int limit) {
        mContext = context;
        this.mId = id;
        this.mSkip = skip;
        this.mLimit = limit;
        downloadSuccess = false;
    }

    public void cancelTask() {
        super.cancel(true);
        mCanceled = true;
    }

    @Override
    protected void onCancelled() {
        if (downPrg != null && downPrg.isShowing())
            downPrg.dismiss();
    }

    @Override
    protected void onPreExecute() {
        downPrg = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
        downPrg.showTelraraProgress();
        downPrg.setIndeterminate(true);
        downPrg.setCancelable(true);
        downPrg.setCanceledOnTouchOutside(false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(OnJsonByIdListener... params) {
        // The listeners arrive as execute arguments and are only stored here, for onPostExecute to
        // use.
        mListeners = params;

        // skip and limit page through the album's wallpapers; for example, skip 20 and limit 20
        // ask for items 21 to 40.
        String requestUrl = Const.URL.ALBUM_DETAIL + "id=" + mId + "&first=1&skip=" + mSkip + "&limit=" + mLimit;
        JSONObject json = null;
        // Up to three attempts, counted down from 3 for the log, with no pause between them; the
        // loop stops as soon as a reply parses.
        for (int i = 3; i > 0; i--) {
            LogUtil.i(this, "connectTimes = " + i);
            if (mCanceled)
                return null;
            if (NetUtil.isNetworkAvailable(mContext)) {
                String response = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, requestUrl);
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                }
                downloadSuccess = true;

            } else
                downloadSuccess = false;
            if (json != null)
                break;
        }

        // All three attempts failed or were skipped for lack of network; returning null means
        // onPostExecute calls no listener.
        if (json == null) {
            downloadSuccess = false;
            return null;
        }

        // The album part and the wallpaper list are parsed independently, so a missing album
        // object still lets Wallpaper be filled. Either failure clears downloadSuccess, while the
        // partial map is still returned.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject album = json.getJSONObject("album");
            String cover = album.getString("cover");
            String desc = album.getString("desc");
            map.put("Cover", cover);
            map.put("Desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
            downloadSuccess = false;
        }

        try {
            map.put("Wallpaper", WallpaperBean.parse(json.getJSONArray("resp"), false));
        } catch (JSONException e) {
            e.printStackTrace();
            downloadSuccess = false;
        }

        return map;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        // The dialog is dismissed before any early return, so it does not outlive the task.
        if (null != downPrg && downPrg.isShowing()) {
            downPrg.dismiss();
        }
        if (mCanceled)
            return;

        if (mContext == null) {
            LogUtil.i(this, "mcontext is null");
            CrashlyticsUtil.logException(new Exception("context is null"));
            return;
        }

        // A finishing activity gets no callbacks; the case is logged through CrashlyticsUtil.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                LogUtil.i(this, "mcontext is finish");
                CrashlyticsUtil.logException(new Exception("context is finish"));
                return;
            }
        }

        // Null listener entries are skipped, and every other listener gets the same map and flag.
        if ((null != mListeners) && (null != result)) {
            for (OnJsonByIdListener l : mListeners) {
                if (l != null)
                    l.onJsonDownloaded(result, downloadSuccess);
            }
        }

    }
}
