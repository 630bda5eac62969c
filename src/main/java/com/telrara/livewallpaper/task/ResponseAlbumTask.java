/*
 * Loads one page of albums on the platform AsyncTask and passes them as AlbumBean objects to the
 * callbacks given to execute. onPreExecute shows a cancelable progress dialog unless the context
 * is null or a finishing activity. doInBackground requests the list up to three times and parses
 * each entry of resp. onPostExecute dismisses the dialog and calls every callback once with the
 * list and a success flag. cancelTask raises a flag that stops further attempts and suppresses the
 * callbacks.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.AlbumBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAlbumTask extends AsyncTask<ResponseAlbumTask.OnCallBack, Void, List<AlbumBean>> {

    private Context mContext;
    private OnCallBack[] mListeners;
    private boolean mCanceled = false;
    private CommonProgressDialog downPrg;
    /**
     * Passed to the callbacks with the list. It is also false when parsing stopped early, even
     * though the list may hold the albums read before the failure.
     */
    private boolean mDownloadSuccess;
    private int mSkip;
    private int mLimit;

    public interface OnCallBack {
        void onResponseCallBack(List<AlbumBean> albumBeans, boolean downloadSuccess);
    }

    public ResponseAlbumTask(Context context, int skip, int limit) {
        mContext = context;
        mSkip = skip;
        mLimit = limit;
        mDownloadSuccess = false;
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
        // Without a usable context, no dialog is created and downPrg stays null, which the later
        // null checks allow for.
        if (mContext == null) {
            return;
        }

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }

        downPrg = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
        downPrg.showTelraraProgress();

        downPrg.setIndeterminate(true);
        downPrg.setCancelable(true);
        downPrg.setCanceledOnTouchOutside(false);
    }

    @Override
    protected List<AlbumBean> doInBackground(OnCallBack... params) {

        // Callbacks come in as execute arguments and are kept for onPostExecute.
        this.mListeners = params;

        // Example: skip 0 and limit 10 request the first ten albums.
        String requestUrl = Const.URL.ALBUM + "skip=" + mSkip + "&limit=" + mLimit;

        JSONObject json = null;
        // Three attempts at most; each checks the cancel flag first, and a parsed reply ends the
        // loop.
        for (int i = 3; i > 0; i--) {
            if (mCanceled)
                return null;
            if (NetUtil.isNetworkAvailable(mContext)) {
                String response = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, requestUrl);
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                }
                mDownloadSuccess = true;

            } else
                mDownloadSuccess = false;
            if (json != null)
                break;
        }

        // The null returned here still reaches the callbacks in onPostExecute, with the flag
        // false.
        if (json == null) {
            mDownloadSuccess = false;
            LogUtil.w(this, "doInBackground", "download failed: json==null");
            return null;
        }


        List<AlbumBean> beans = new ArrayList<AlbumBean>();
        JSONArray arr;

        try {
            // optJSONArray gives null when resp is missing. The length call then throws, the
            // generic catch clears the flag and an empty list is returned.
            arr = json.optJSONArray("resp");
            int size = arr.length();

            for (int i = 0; i < size; i++) {
                // Each field is required, so one missing key aborts the loop. For example, with
                // five entries and the third lacking desc, two albums are returned and the flag is
                // false.
                JSONObject item = (JSONObject) arr.opt(i);
                String id = item.getString("_id");
                String name = item.getString("name");
                String thumb = item.getString("thumb");
                String cover = item.getString("cover");
                int rank = item.getInt("rank");
                String desc = item.getString("desc");
                JSONArray tags = item.getJSONArray("tag");

                AlbumBean album = new AlbumBean();

                album.set_id(id);
                album.setName(name);
                album.setThumb(thumb);
                album.setCover(cover);
                album.setRank(rank);
                album.setDesc(desc);
                // Tags are added in the order the server lists them.
                for (int j = 0; j < tags.length(); j++) {
                    album.addTag(tags.getString(j));
                }
                beans.add(album);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mDownloadSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            mDownloadSuccess = false;
        }
        return beans;
    }

    @Override
    protected void onPostExecute(List<AlbumBean> result) {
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

        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                LogUtil.i(this, "mcontext is finish");
                CrashlyticsUtil.logException(new Exception("context is finish"));
                return;
            }
        }

        if (null != mListeners) {

            // Every callback receives the same list, which may be null or partial.
            for (OnCallBack l : mListeners) {
                l.onResponseCallBack(result, mDownloadSuccess);
            }

            // Clearing the array drops the references to the callbacks once they have run.
            mListeners = null;

        }
    }
}
