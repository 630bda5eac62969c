/*
 * Fetches one user-made wallpaper by id on a background thread and gives it, wrapped in a
 * one-element list, to an OnJsonByIdListener on the main thread. onPreExecute shows a cancelable
 * progress dialog, and dismissing that dialog cancels the task. doInBackground makes up to three
 * GET attempts, stops at the first body that parses as JSON, then reads its "resp" object into a
 * DiyWallpaperBean. onPostExecute closes the dialog and calls the listener only when the task was
 * not canceled, the context is present and is not a finishing Activity, and a result exists.
 * mCanceled and downloadSuccess carry state from the background step to the main-thread step.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonDiyByIdTask extends AsyncTaskNew<String, Void, List<DiyWallpaperBean>> {
    private CommonProgressDialog downPrg;
    private Context mContext;
    private OnJsonByIdListener mListener;
    private String mId;
    /**
     * Set by doCancel and checked before each download attempt and again in onPostExecute, so a
     * canceled task never reaches the listener.
     */
    private boolean mCanceled = false;
    /**
     * Passed to the listener with the result; false whenever no JSON could be obtained or "resp"
     * failed to parse.
     */
    private boolean downloadSuccess;

    public ResponseJsonDiyByIdTask(Context context, String id, OnJsonByIdListener listener) {
        mContext = context;
        this.mId = id;
        this.mListener = listener;
        downloadSuccess = false;
    }

    /**
     * Besides the base-class cancel, sets mCanceled, which the retry loop and onPostExecute check
     * themselves.
     */
    public void doCancel() {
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
        downPrg = new CommonProgressDialog(mContext, null, mContext
                .getString(R.string.loading_wait));
        downPrg.showTelraraProgress();
        downPrg.setIndeterminate(true);
        downPrg.setCancelable(true);
        downPrg.setCanceledOnTouchOutside(false);
        // Any dismissal, by the back key or by the task itself, leads to doCancel.
        downPrg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                doCancel();
            }
        });
    }

    @Override
    protected List<DiyWallpaperBean> doInBackground(String... args) {
        int trytimes;
        String jsonData = "";
        // The id is substituted into the DIY_UPLOADED URL pattern by String.format.
        String url = String.format(Const.URL.DIY_UPLOADED, mId);
        JSONObject json = null;
        // Counts down 3, 2, 1; a parsed object breaks out early, and trytimes == 1 ends the loop
        // after the third failure. For example, if the first body does not parse and the second
        // does, two requests are made.
        for (trytimes = 3; trytimes > 0; trytimes--) {
            if (mCanceled) {
                return null;
            }
            // Without a network no request is made, json stays null and the next attempt follows
            // at once.
            if (NetUtil.isNetworkAvailable(mContext)) {

                jsonData = HttpUtil.getInstance()
                        .httpClientString(
                                mContext, Request.Method.GET, url);
                try {
                    json = new JSONObject(jsonData);

                } catch (JSONException e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                }
                downloadSuccess = true;
            } else {
                downloadSuccess = false;
            }
            if (json != null) {
                break;
            } else {
                if (trytimes == 1) {// 尝试访问服务器3次。
                    break;
                }
            }
        }
        // No attempt produced JSON, so the result is null and onPostExecute skips the listener.
        if (json == null) {
            downloadSuccess = false;
            return null;
        }
        List<DiyWallpaperBean> beans = new ArrayList<DiyWallpaperBean>();
        try {
            // getJSONObject throws JSONException when "resp" is missing or is not an object, and
            // that path also ends in a null result.
            JSONObject diyJson = json.getJSONObject("resp");
            DiyWallpaperBean diy = DiyWallpaperBean.parseBean(diyJson);
            beans.add(diy);
            return beans;
        } catch (JSONException e) {
            downloadSuccess = false;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<DiyWallpaperBean> result) {
        // The dialog is closed before any of the early returns below so it does not stay on screen
        // after the task ends.
        if (null != downPrg && downPrg.isShowing()) {
            downPrg.dismiss();
        }
        if (mCanceled) {
            return;
        }
        if (mContext == null) {
            LogUtil.i(this, "mcontext is null");
            CrashlyticsUtil.logException(new Exception("context is null"));
            return;
        }
        // A finishing Activity is not given the result; the case is logged and reported as an
        // exception.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                LogUtil.i(this, "mcontext is finish");
                CrashlyticsUtil.logException(new Exception("context is finish"));
                return;
            }
        }


        // A null result marks failure, and in that case the listener is not called at all.
        if (mListener != null && result != null) {
            mListener.onJsonDownloaded(result, downloadSuccess);

        }
    }

    /**
     * Receives the one-bean list and the success flag on the main thread.
     */
    public interface OnJsonByIdListener {
        public void onJsonDownloaded(List<DiyWallpaperBean> list, boolean success);
    }

}
