/*
 * Downloads DIY resource data from the URL given at construction and delivers a map built by
 * DiyResBean to every listener passed to execute. onPreExecute can show a progress dialog,
 * doInBackground stores the listeners and tries the request up to three times, and onPostExecute
 * closes the dialog and calls each listener unless the task was cancelled or the context is gone.
 * cancelTask sets mCanceled, which doInBackground and onPostExecute both read, and subclasses
 * replace doInBackground while keeping this flow.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyResBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取diy资源信息的task
 */
public class ResponseDiyResTask extends
        AsyncTask<ResponseDiyResTask.OnCallBack, Void, HashMap<String, Object>> {
    protected Context mContext;
    protected CommonProgressDialog downPrg;
    /**
     * Filled from the execute arguments in doInBackground and cleared once they have all been
     * called.
     */
    protected OnCallBack[] mListeners;
    protected String mUrl;
    protected int mType;
    protected boolean mIsShowDialog;
    protected boolean mDownloadSuccess;
    /**
     * Set by cancelTask. It is read before each request and again in onPostExecute.
     */
    protected boolean mCanceled = false;

    public interface OnCallBack {
        void onResponseCallBack(HashMap<String, Object> map, boolean downloadSuccess);
    }

    public ResponseDiyResTask(Context context, int type, String url, boolean isShowDialog) {
        this.mContext = context;
        mType = type;
        mUrl = url;
        mIsShowDialog = isShowDialog;
        mDownloadSuccess = false;
    }

    /**
     * cancel(true) asks AsyncTask to interrupt the running thread; the flag then stops any further
     * attempt and the callback.
     */
    public void cancelTask() {
        super.cancel(true);
        mCanceled = true;
    }

    /**
     * AsyncTask runs this instead of onPostExecute after a cancel, so the dialog is closed here as
     * well.
     */
    @Override
    protected void onCancelled() {
        if (mIsShowDialog) {
            if (downPrg != null && downPrg.isShowing())
                downPrg.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        // show loading Progress
        if (mIsShowDialog) {
            downPrg = new CommonProgressDialog(mContext, null,
                    mContext.getString(R.string.loading_wait));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            downPrg.setCancelable(true);
            downPrg.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected HashMap<String, Object> doInBackground(OnCallBack... params) {
        mListeners = params;
        LogUtil.i(this, "doInBackground", "mUrl = " + mUrl);

        JSONObject json = null;
        String jsonStr = null;
        // max counts down 3, 2, 1; the break at max == 1 ends the third pass before the loop
        // condition, so at most three requests are made.
        int max = 3;
        do {
            if (mCanceled)
                return null;

            if (NetUtil.isNetworkAvailable(mContext)) {
                jsonStr = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, mUrl);
                try {
                    json = new JSONObject(jsonStr);
                    mDownloadSuccess = true;
                } catch (JSONException e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                }
            } else {
                // No network counts as a failed attempt, and the loop moves on at once without
                // waiting.
                mDownloadSuccess = false;
            }
            if (json != null) {
                break;
            } else if (max == 1) {
                break;
            }
        } while (--max > 0);

        if (json == null) {
            mDownloadSuccess = false;
            LogUtil.w(this, "doInBackground", "download failed: json==null");
            return null;
        } else {
            // The string is parsed again by DiyResBean; json only confirmed it was a JSON object.
            return DiyResBean.parse(jsonStr);
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> map) {
        if (mIsShowDialog) {
            if (downPrg != null && downPrg.isShowing())
                downPrg.dismiss();
        }

        // A cancelled task returns after closing the dialog, so no listener hears about it.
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

        if (mListeners == null)
            return;

        // Every listener gets the same map, which is null after a failed download, along with
        // mDownloadSuccess.
        for (OnCallBack listener : mListeners) {
            listener.onResponseCallBack(map, mDownloadSuccess);
        }

        // Dropping the array releases the references to the listeners once they have been told.
        mListeners = null;
    }

}
