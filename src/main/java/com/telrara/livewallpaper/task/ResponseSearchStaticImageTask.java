/*
 * Fetches one page of online image entries on a background thread and hands the parsed list to
 * listeners on the main thread. The listeners arrive as execute() arguments, are stored in
 * doInBackground, and are called once in onPostExecute, then dropped. The request URL is the base
 * URL plus skip/limit paging parameters, the response is fetched with up to three attempts, and
 * the JSON is read in one of two shapes chosen by the type value. A progress dialog is created
 * only for the first page when requested, and is closed on completion or cancellation.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSearchStaticImageTask extends AsyncTask<ResponseSearchStaticImageTask.Listener, Void, List<DiyOnlineImageBean>> {


    private Context mContext;
    /**
     * Set by cancelTask; checked before each fetch attempt and again before listeners are
     * notified, so a cancelled task delivers no callback.
     */
    private boolean mCanceled = false;
    /**
     * 0 selects the search shape (URL gets "?skip=", "resp" is an array); any other value selects
     * the tab shape (base URL already has a query, "resp" is an object holding "images").
     */
    private int mType;
    private String mUrl;
    /**
     * Paging offset; 0 is the first page, the only case in which the progress dialog can appear.
     */
    private int mSkip;
    private int mLimit;

    /**
     * Written on the background thread and read in onPostExecute, where it is passed to listeners
     * alongside the list.
     */
    private boolean downloadSuccess;
    private CommonProgressDialog downPrg;
    /**
     * Captured from the execute() arguments in doInBackground and cleared after the single
     * notification.
     */
    private Listener[] mListeners;
    private boolean mIsShowDialog;

    public ResponseSearchStaticImageTask(Context mContext, int type,
                                         String url, int skip,
                                         int limit,
                                         boolean isShowDialog) {

        this.mContext = mContext;

        this.mType = type;
        this.mUrl = url;
        this.mSkip = skip;
        this.mLimit = limit;

        this.downloadSuccess = false;
        this.mIsShowDialog = isShowDialog;
    }

    /**
     * cancel(true) may interrupt the worker and makes onCancelled run instead of onPostExecute;
     * the flag also stops the retry loop at its next check.
     */
    public void cancelTask() {
        super.cancel(true);
        mCanceled = true;
    }

    @Override
    protected void onCancelled() {
        // On this path listeners are never called, so closing the dialog is the only cleanup.
        if (downPrg != null && downPrg.isShowing())
            downPrg.dismiss();
    }

    @Override
    protected void onPreExecute() {
        // Later pages (skip > 0) load with no dialog.
        if (mIsShowDialog && mSkip == 0) {
            downPrg = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            downPrg.setCancelable(true);
            downPrg.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected List<DiyOnlineImageBean> doInBackground(Listener... params) {
        // Listeners come through execute(), not the constructor, so they are known only from here
        // on; onPostExecute reads this field.
        mListeners = params;

        String responseUrl;
        // Example: base "host/search", skip 20, limit 10 gives "host/search?skip=20&limit=10"; for
        // other types a base such as "host/tab?id=5" gets "&skip=20&limit=10" appended instead.
        if (mType == 0) {
            responseUrl = this.mUrl + "?skip=" + mSkip + "&limit=" + mLimit;
        } else {
            responseUrl = this.mUrl + "&skip=" + mSkip + "&limit=" + mLimit;
        }
        LogUtil.e("-------", "OnlineImage", "responseUrl =" + responseUrl);

        JSONObject json = null;
        // Attempts run with retry at 3, 2 and 1; the loop stops on the first parsed JSON or after
        // the attempt made with retry 1, so a failing network gives three tries with no delay
        // between them.
        int retry = 3;
        while (retry > 0) {
            if (mCanceled) {
                return null;
            }
            if (NetUtil.isNetworkAvailable(mContext)) {
                String str = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, responseUrl);
                try {
                    json = new JSONObject(str);
                } catch (JSONException e) {
                    this.downloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    this.downloadSuccess = false;
                    e.printStackTrace();
                }
                this.downloadSuccess = true;
            } else {
                this.downloadSuccess = false;
            }
            if (json != null) {
                break;
            }
            if (retry == 1) {
                break;
            }
            retry--;
        }
        // No attempt produced parseable JSON, so listeners will get a null list with
        // downloadSuccess false.
        if (json == null) {
            this.downloadSuccess = false;
            LogUtil.w(this, "doInBackground", "download failed: json==null");
            return null;
        }

        List<DiyOnlineImageBean> list = null;
        // A missing key or wrong value type throws JSONException, leaving list null and marking
        // the download as failed.
        try {
            if (mType == 0) {
                JSONArray array = json.getJSONArray("resp");
                list = DiyOnlineImageBean.parseSearchList(array);
            } else {
                JSONObject resp = json.getJSONObject("resp");
                JSONArray array = resp.getJSONArray("images");
                list = DiyOnlineImageBean.parseTabList(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.downloadSuccess = false;
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<DiyOnlineImageBean> result) {
        if (downPrg != null) {
            if (mIsShowDialog && downPrg.isShowing()) {
                downPrg.dismiss();
            }
        }
        // Checked after the dialog is closed so a cancelled task never leaves the dialog on
        // screen.
        if (mCanceled) {
            return;
        }
        if (mListeners != null) {
            for (Listener listener : mListeners) {
                listener.onImageListDownloaded(result, downloadSuccess);
            }
            // Dropping the references means the finished task no longer holds the listeners.
            mListeners = null;
        }
    }

    public interface Listener {
        public abstract void onImageListDownloaded(List<DiyOnlineImageBean> list,
                                                   boolean downloadSuccess);
    }
}
