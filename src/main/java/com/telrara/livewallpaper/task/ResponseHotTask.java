/*
 * Fetches one page of wallpapers ordered by rank, using skip and limit as offset and page size,
 * and delivers the parsed WallpaperBean list to every listener passed to execute. A progress
 * dialog is shown only for the first page. doInBackground tries the request up to three times and
 * checks mCanceled before each try; cancelTask sets that flag, onPostExecute returns early on it,
 * and onCancelled closes the dialog.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热门数据的task
 * 
 */
public class ResponseHotTask extends
        AsyncTask<ResponseHotTask.Listener, Void, List<WallpaperBean>> {

    /**
     * wallpapers is null after a failure, and downloadSuccess is then false.
     */
    public interface Listener {
        void onHotListDownloaded(List<WallpaperBean> wallpapers, boolean downloadSuccess);
    }

    private Context mContext;
    private Listener[] mListeners;
    private CommonProgressDialog downPrg;
    /**
     * Set by cancelTask; read before each request and at the start of onPostExecute.
     */
    private boolean mCanceled = false;
    private int skip;
    private int limit;
    private boolean downloadSuccess;

    public ResponseHotTask(Context context, int skip, int limit) {
        this.mContext = context;
        this.skip = skip;
        this.limit = limit;
        this.downloadSuccess = false;
    }

    public void cancelTask() {
        super.cancel(true);
        mCanceled = true;
    }

    @Override
    protected void onPreExecute() {
        // show loading Progress
        if (skip == 0) {
            // Only skip == 0 shows the dialog, so any page with skip above 0 loads without
            // blocking the screen.
            downPrg = new CommonProgressDialog(mContext, null,
                    mContext.getString(R.string.loading_wait));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            downPrg.setCancelable(true);
            downPrg.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onCancelled() {
        if (downPrg != null)
            downPrg.dismiss();
    }

    @Override
    protected List<WallpaperBean> doInBackground(Listener... params) {
        mListeners = params;

        // Example: skip 20 and limit 10 append order=rank&skip=20&limit=10 to LWP_DATA_LIST_URL.
        String url = Const.URL.LWP_DATA_LIST_URL + "order=rank&skip=" + skip + "&limit=" + limit;

        JSONObject jObject = null;
        String jsonStr = null;
        int max = 3;
        do {
            if (mCanceled)
                return null;

            // Without network the pass makes no request and jObject stays null, so it simply
            // counts as a failed attempt.
            if (NetUtil.isNetworkAvailable(mContext)) {
                jsonStr = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, url);
                try {
                    jObject = new JSONObject(jsonStr);
                    downloadSuccess = true;
                } catch (JSONException e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                }
            }
            if (jObject != null) {
                break;
            } else if (max == 1) {
                break;
            } else {
                downloadSuccess = false;
            }
        } while (--max > 0);

        if (jObject == null) {
            downloadSuccess = false;
            LogUtil.w(this, "doInBackground", "download failed: json==null");
            return null;
        } else {
            if (jsonStr != null) {
                try {
                    JSONArray array = jObject.getJSONArray("resp");
                    // WallpaperBean.parse turns the "resp" array into the list; a missing or
                    // non-array "resp" lands in the catch and yields null.
                    return WallpaperBean.parse(array);
                } catch (JSONException e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<WallpaperBean> result) {
        // Checked before the dismiss, so a cancelled task leaves closing the dialog to
        // onCancelled.
        if (mCanceled)
            return;

        // downPrg is null for pages with skip above 0, so nothing is dismissed for them.
        if (downPrg != null)
            downPrg.dismiss();

        if (mListeners == null)
            return;

        for (Listener listener : mListeners) {
            listener.onHotListDownloaded(result, downloadSuccess);
        }

        mListeners = null;
    }

}
