/*
 * Loads one page of the wallpaper list by skip and limit on a background thread and passes the
 * parsed WallpaperBean list to each Listener given to execute. onPreExecute shows a cancelable
 * progress dialog only when dialogs are enabled and skip is 0. doInBackground stores the
 * listeners, makes up to three GET attempts until a body parses as JSON, then parses its "resp"
 * array. onPostExecute closes the dialog and notifies the listeners unless the task was canceled,
 * the context is null or is a finishing Activity, or the result is null. The listener array is
 * released afterwards.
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
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * New动态壁纸json类
 *
 */
public class ResponseNewTask extends AsyncTask<ResponseNewTask.Listener, Void, List<WallpaperBean>> {

    /**
     * Runs in place of onPostExecute after a cancel, so the dialog must also be closed here.
     */
    @Override
    protected void onCancelled() {
        if (downPrg != null && downPrg.isShowing())
            downPrg.dismiss();
    }

    @Override
    protected void onPreExecute() {
        if (mIsShowDialog) {
            // Later pages load without a dialog; for example, skip=20 with limit=20 shows none.
            if (mSkip == 0) {
                downPrg = new CommonProgressDialog(mContext,
                        null,
                        mContext.getString(R.string.loading_wait));
                downPrg.showTelraraProgress();
                downPrg.setIndeterminate(true);
                downPrg.setCancelable(true);
                downPrg.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * 结果监听
     */
    private Listener[] mListeners;

    /**
     * 界面显示Dialog
     */
    private CommonProgressDialog downPrg;

    /**
     * 界面Context
     */
    private Context mContext;

    /**
     * Offset and page size, appended to the list URL as skip= and limit=.
     */
    private int mSkip;
    private int mLimit;

    /**
     * 是否取消
     */
    private boolean mCanceled = false;

    /**
     * 是否加载成功
     */
    private boolean downloadSuccess;

    /**
     * 是否显示Dialog
     */
    private boolean mIsShowDialog;

    /**
     * Same as the four-argument constructor with the dialog enabled.
     */
    public ResponseNewTask(Context mContext, int skip, int limit) {
        this.mContext = mContext;
        this.mSkip = skip;
        this.mLimit = limit;
        downloadSuccess = false;
        mIsShowDialog = true;
    }

    public ResponseNewTask(Context mContext, int skip, int limit, boolean isShowDownDialog) {
        this.mContext = mContext;
        this.mSkip = skip;
        this.mLimit = limit;
        downloadSuccess = false;
        mIsShowDialog = isShowDownDialog;
    }

    /**
     * mCanceled is checked before each attempt and again in onPostExecute, which then returns
     * without notifying anyone.
     */
    public void cancelTask() {
        super.cancel(true);
        mCanceled = true;
    }

    /**
     * 加载完成监听
     */
    public interface Listener {
        /**
         * 壁纸列表加载完成
         */
        void onNewListDownloaded(List<WallpaperBean> list, boolean downloadSuccess);
    }

    @Override
    protected List<WallpaperBean> doInBackground(Listener... params) {
        // The listeners arrive as execute arguments and are kept in a field so that onPostExecute,
        // on the main thread, can reach them.
        mListeners = params;
        // For example, skip=0 and limit=30 append "skip=0&limit=30" directly to LWP_DATA_LIST_URL.
        String url = Const.URL.LWP_DATA_LIST_URL
                + "skip=" + mSkip
                + "&limit=" + mLimit;

        JSONObject json = null;
        String jsonData;

        /**
         * 尝试访问服务器3次
         */
        for (int trytimes = 3; trytimes > 0; trytimes--) {//尝试访问服务器3次。
            if (mCanceled) {
                return null;
            }
            // Without a network no request is made, and the next attempt follows right away.
            if (NetUtil.isNetworkAvailable(mContext)) {
                jsonData = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, url);
                //解析返回的jason数据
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
            // Stops at the first parsed body; on the last attempt (trytimes == 1) it stops
            // regardless.
            if (json != null) {
                break;
            } else {
                if (trytimes == 1) {// 尝试访问服务器3次。
                    break;
                }
            }
        }
        // A null result means no listener is called, though the array is still cleared in
        // onPostExecute.
        if (json == null) {
            downloadSuccess = false;
            LogUtil.w(ResponseNewTask.this, "doInBackground", "download failed: json==null");
            return null;
        }
        try {
            // getJSONArray throws when "resp" is missing or is not an array, and that also yields
            // a null result.
            JSONArray jsonArray = json.getJSONArray("resp");
            return WallpaperBean.parse(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            downloadSuccess = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<WallpaperBean> result) {
        // downPrg exists only when the dialog was enabled and skip was 0, so the null check covers
        // later pages.
        if (mIsShowDialog) {
            if (null != downPrg && downPrg.isShowing()) {
                downPrg.dismiss();
            }
        }
        if (mCanceled) {
            return;
        }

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

        // Listeners are called in the order given to execute, all with the same list and flag.
        if (mListeners != null) {
            if (result != null) {
                for (Listener listener : mListeners) {
                    listener.onNewListDownloaded(result, downloadSuccess);
                }
            }
            // Cleared whether or not a result was delivered, which drops the references to the
            // callers.
            mListeners = null;
        }
    }

}
