/*
 * Asks the server whether the wallpaper with id mId still needs uploading, while a progress dialog
 * is shown. doInBackground fetches the JSON reply in up to three attempts, maps its code to
 * mResultCode and fills a ShareWallpaperBean from resp. onPostExecute then routes mResultCode to
 * the listener, so mResultCode is the only channel from the background step to the callbacks.
 * cancelTask both cancels the AsyncTask and sets mCanceled, which the retry loop and onPostExecute
 * check.
 */
package com.telrara.livewallpaper.share.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.share.ShareWallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNeedUploadTask extends AsyncTask<Void, Void, ShareWallpaperBean> {
    private static final int CODE_NEED_UPLOAD = 1;
    private static final int CODE_NETWORK_FAILED = 2;
    private static final int CODE_UNKNOW = -1;
    private static final int CODE_NOT_UPLOAD = 0;
    private Context mContext;
    private String mId;
    private int mResultCode = CODE_UNKNOW;
    private String mResponseUrl;
    private OnCheckNeedUploadListener mOnCheckNeedUploadListener;
    private boolean mCanceled = false;

    private CommonProgressDialog downPrg;

    public CheckNeedUploadTask(Context mContext, String mId) {
        this.mContext = mContext;
        this.mId = mId;
        // mId fills the placeholder of Const.URL.DIY_UPLOADED once here, and every attempt reuses
        // the resulting URL.
        this.mResponseUrl = String.format(Const.URL.DIY_UPLOADED, mId);
    }

    public interface OnCheckNeedUploadListener {
        public void onCheckNeedUploadFinish(boolean needUpload);

        public void onResponseData(ShareWallpaperBean bean);

        public void onResponseFailed();
    }

    public void cancelTask() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute; mCanceled stops
        // the retry loop before its next attempt.
        super.cancel(true);
        mCanceled = true;
    }

    public void setOnCheckNeedUploadListener(OnCheckNeedUploadListener mOnCheckNeedUploadListener) {
        this.mOnCheckNeedUploadListener = mOnCheckNeedUploadListener;
    }

    @Override
    protected void onCancelled() {
        if (downPrg != null && downPrg.isShowing())
            downPrg.dismiss();
    }

    @Override
    protected void onPreExecute() {
        // Created in onPreExecute so it is shown before the request starts; onPostExecute and
        // onCancelled both dismiss it.
        downPrg = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
        downPrg.showTelraraProgress();
        downPrg.setIndeterminate(true);
        downPrg.setCancelable(true);
        downPrg.setCanceledOnTouchOutside(false);
    }

    @Override
    protected ShareWallpaperBean doInBackground(Void... params) {
        ShareWallpaperBean bean = new ShareWallpaperBean();
        JSONObject jsonObject = null;
        // Three attempts, counted down with no pause between them. An attempt yields nothing when
        // the network is unavailable or the reply is not JSON, and the loop exits on the first
        // parsed object or after the attempt with connectTimes 1.
        for (int connectTimes = 3; connectTimes > 0; connectTimes--) {
            if (mCanceled) {
                mResultCode = CODE_UNKNOW;
                return null;
            }
            LogUtil.i(this, "connectTimes = " + connectTimes);
            if (NetUtil.isNetworkAvailable(mContext)) {
                LogUtil.i(CheckNeedUploadTask.this, "doInBackground", "mResponseUrl = " + mResponseUrl);
                String result = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, mResponseUrl);

                try {
                    LogUtil.i(CheckNeedUploadTask.this, "doInBackground", "result = " + result);
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    // A failed parse marks a network failure. Only a reply code of 0 or 404
                    // overwrites it, so if a later attempt parses with another code, the result
                    // stays CODE_NETWORK_FAILED.
                    mResultCode = CODE_NETWORK_FAILED;
                    e.printStackTrace();
                } catch (Exception e) {
                    mResultCode = CODE_NETWORK_FAILED;
                    e.printStackTrace();
                }
            }

            if (jsonObject != null || connectTimes == 1) {
                break;
            }
        }

        if (jsonObject == null) {
            mResultCode = CODE_NETWORK_FAILED;
            return null;
        }

        try {
            int code = jsonObject.getInt("code");
            // 0 means no upload is needed and 404 means one is. Any other code leaves mResultCode
            // as it was, which is CODE_UNKNOW unless an earlier attempt failed.
            if (code == 0) {
                mResultCode = CODE_NOT_UPLOAD;
            } else if (code == 404) {
                mResultCode = CODE_NEED_UPLOAD;
            }

            jsonObject = jsonObject.getJSONObject("resp");

            String id = jsonObject.optString("_id");
            String name = jsonObject.optString("name");
            String thumb = jsonObject.optString("thumb");
            String zip = jsonObject.optString("zip");

            bean.setId(id);
            bean.setName(name);
            bean.setImgUrl(thumb);
            bean.setZipUrl(zip);
        } catch (JSONException e) {
            // A missing code or resp lands here and counts as needing upload; the bean is still
            // returned, possibly with none of its fields set.
            mResultCode = CODE_NEED_UPLOAD;
            e.printStackTrace();
        }

        return bean;
    }

    @Override
    protected void onPostExecute(ShareWallpaperBean bean) {
        if (downPrg != null && downPrg.isShowing())
            downPrg.dismiss();

        if (mCanceled)
            return;
        // A null context or a finishing Activity drops the result with no callback and logs the
        // case to Crashlytics instead.
        if (mContext == null) {
            LogUtil.i(this, "mcontext is null");
            CrashlyticsUtil.logException(new Exception("context is null"));
            return;
        } else if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
            LogUtil.i(this, "mcontext is finish");
            CrashlyticsUtil.logException(new Exception(("context is finish")));
            return;
        }

        LogUtil.i(this, "onPostExecute", "mResultCode = " + mResultCode);
        switch (mResultCode) {
            // Both outcomes send the bean before the boolean, so the listener already holds it
            // when told whether to upload. CODE_UNKNOW gets no callback.
            case CODE_NOT_UPLOAD:// 不需要上传 直接share
                notifyResponseData(bean);
                notifyCheckNeedUploadFinish(false);
                break;
            case CODE_NEED_UPLOAD:// 需要上传
                notifyResponseData(bean);
                notifyCheckNeedUploadFinish(true);
                break;
            case CODE_UNKNOW:
                break;
            case CODE_NETWORK_FAILED:
                notifyResponseFailed();
                break;
        }
    }

    private void notifyCheckNeedUploadFinish(boolean need) {
        if (mOnCheckNeedUploadListener != null) {
            mOnCheckNeedUploadListener.onCheckNeedUploadFinish(need);
        }
    }

    private void notifyResponseData(ShareWallpaperBean bean) {
        if (mOnCheckNeedUploadListener != null) {
            mOnCheckNeedUploadListener.onResponseData(bean);
        }
    }

    private void notifyResponseFailed() {
        if (mOnCheckNeedUploadListener != null) {
            mOnCheckNeedUploadListener.onResponseFailed();
        }
    }
}
