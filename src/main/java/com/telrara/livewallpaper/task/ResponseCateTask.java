/*
 * Fetches the category list from Const.URL.CATE_URL on a background thread and hands it to one
 * OnCallBack on the UI thread. onPreExecute can show a progress dialog, doInBackground downloads
 * and parses the response, and onPostExecute closes the dialog and calls the listener unless the
 * context is gone. mDownloadSuccess is written during the download and read in onPostExecute, so
 * it reports how the last step ended.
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
import com.telrara.livewallpaper.data.CateBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分类Task
 */
public class ResponseCateTask extends AsyncTask<Void, Void, List<CateBean>> {
    private Context mContext;
    private OnCallBack mListener;
    private CommonProgressDialog downPrg;
    private boolean mShowDialog;
    /**
     * False from construction until a response parses as a JSON object; a later failure, including
     * a missing or malformed "resp" array, sets it back to false.
     */
    private boolean mDownloadSuccess;

    public interface OnCallBack {
        void onResponseCallBack(List<CateBean> cates, boolean downloadSuccess);
    }

    /**
     * show decides whether a progress dialog appears; mContext must be non-null when show is true,
     * because onPreExecute then reads a string resource from it.
     */
    public ResponseCateTask(Context mContext, boolean show, OnCallBack mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        mShowDialog = show;
        mDownloadSuccess = false;
    }

    @Override
    protected void onPreExecute() {
        // show loading Progress
        if (mShowDialog) {
            downPrg = new CommonProgressDialog(mContext, null,
                    mContext.getString(R.string.loading_wait));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            // The dialog can be closed with back but not by tapping outside; nothing here ties
            // closing it to cancelling the task.
            downPrg.setCancelable(true);
            downPrg.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected List<CateBean> doInBackground(Void... params) {
        String url = Const.URL.CATE_URL;
        // Trace: max is 3 on the first attempt, 2 on the second and 1 on the third, where the max
        // == 1 break ends the loop, so there are at most three requests with no pause between
        // them; with no network each pass fails at once.
        int max = 3;
        JSONObject json = null;
        // retry up to three times
        do {
            if (NetUtil.isNetworkAvailable(mContext)) {
                String catedata = HttpUtil.getInstance().httpClientString(mContext,
                        Request.Method.GET, url);
                try {
                    // A null or non-JSON body throws here; both catch blocks leave json null so
                    // the loop tries again.
                    json = new JSONObject(catedata);
                    mDownloadSuccess = true;
                } catch (JSONException e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    mDownloadSuccess = false;
                    e.printStackTrace();
                }
            } else {
                mDownloadSuccess = false;
            }
            if (json != null) {
                break;
            } else if (max == 1) {
                break;
            }
        } while (--max > 0);

        // Reaching here with json null means every attempt failed; the listener then gets null
        // with false.
        if (json == null) {
            mDownloadSuccess = false;
            LogUtil.w(this, "doInBackground", "download failed: json==null");
            return null;
        } else {
            try {
                JSONArray jsonArray = json.getJSONArray("resp");
                return CateBean.parse(jsonArray);
            } catch (JSONException e) {
                mDownloadSuccess = false;
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(List<CateBean> cates) {
        // The dialog is closed before the context checks so it does not stay on screen when the
        // callback is skipped.
        if (mShowDialog) {
            if (downPrg != null && downPrg.isShowing())
                downPrg.dismiss();
        }
        // 判断context
        if (mContext == null) {
            LogUtil.i(this, "mcontext is null");
            CrashlyticsUtil.logException(new Exception("context is null"));
            return;
        }
        // A finishing Activity gets no callback, so the listener never updates a screen that is
        // going away; the case is reported as a non-fatal exception.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                LogUtil.i(this, "mcontext is finish");
                CrashlyticsUtil.logException(new Exception("context is finish"));
                return;
            }
        }
        if (mListener != null) {
            mListener.onResponseCallBack(cates, mDownloadSuccess);
        }
    }

}
