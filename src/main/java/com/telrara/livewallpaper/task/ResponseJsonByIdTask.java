/*
 * Fetches a single wallpaper by id from Const.URL.LWP_DATA_LIST_URL and passes it, wrapped in a
 * list, to one listener. It runs on AsyncTaskNew with the same steps as the other tasks:
 * onPreExecute shows a progress dialog, doInBackground tries the request up to three times, and
 * onPostExecute closes the dialog and calls the listener. Closing the dialog calls doCancel, which
 * sets mCanceled; the download loop checks the flag before each try and onPostExecute checks it
 * before calling the listener.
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
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonByIdTask extends AsyncTaskNew<String, Void, List<WallpaperBean>> {
    private Context mContext;
    private String mId;
    private boolean downloadSuccess;
    private OnJsonByIdListener mListener;
    private CommonProgressDialog downPrg;
    /**
     * Set by doCancel, which the dialog's dismiss listener also calls.
     */
    private boolean mCanceled = false;

    public interface OnJsonByIdListener {
        void onJsonDownloaded(List<WallpaperBean> result, boolean isDownloadSuccess);
    }

    public ResponseJsonByIdTask(Context context, String id, OnJsonByIdListener listener) {
        this.mContext = context;
        this.mId = id;
        this.mListener = listener;
        downloadSuccess = false;
    }

    /**
     * Sets the flag after asking the base class to cancel; the flag is what this class itself
     * checks.
     */
    public void doCancel(){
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
        // With no context, or an Activity that is finishing, no dialog is created and downPrg
        // stays null, which the later null checks allow for.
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

        // However the dialog closes, back press included since it is cancelable, the task ends up
        // cancelled.
        downPrg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ResponseJsonByIdTask.this.doCancel();
            }
        });
    }

    @Override
    protected List<WallpaperBean> doInBackground(String... params) {
        // 拼url
        String url = Const.URL.LWP_DATA_LIST_URL + "id=" + mId;

        JSONObject jObject = null;
        String jsonStr = null;
        // max counts 3, 2, 1 and the max == 1 break ends the third pass, so at most three requests
        // are made.
        int max = 3;
        do {
            if (mCanceled)
                return null;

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
            } else {
                downloadSuccess = false;
            }
            if (jObject != null) {
                break;
            } else if (max == 1) {
                break;
            }
        } while (--max > 0);

        if (jObject == null) {
            downloadSuccess = false;
            return null;
        } else {
            try {
                List<WallpaperBean> list = new ArrayList<WallpaperBean>();
                // optJSONObject returns null for a missing or non-object "resp", which is treated
                // as a failure.
                JSONObject jo = jObject.optJSONObject("resp");
                if (null != jo) {
                    WallpaperBean bean = WallpaperBean.parseBean(jo);
                    // If parseBean gives null, the list is returned empty while downloadSuccess
                    // stays true.
                    if (null != bean) {
                        list.add(bean);
                    }
                }else{
                    downloadSuccess = false;
                    return null;
                }

                return list;
            } catch (Exception e) {
                downloadSuccess = false;
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(List<WallpaperBean> result) {
        if (downPrg != null && downPrg.isShowing())
            downPrg.dismiss();

        if(mCanceled)
            return;

        // 判断context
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

        if (mListener != null) {
            // Every non-null result comes with downloadSuccess true, and a null result skips the
            // call, so the listener only ever sees a list paired with true.
            if (result == null) return;
            mListener.onJsonDownloaded(result, downloadSuccess);
        }
    }

}
