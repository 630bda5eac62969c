/*
 * Fetches a wallpaper list from a fixed URL on the AsyncThread base and delivers it to listeners
 * passed to the constructor. onPreExecute tells listeners the load started, doInBackground fetches
 * with up to three attempts and parses the "resp" array, and onPostExecute hands over the list and
 * a success flag exactly once. Results are dropped without a callback if the task was cancelled,
 * the context is null, or the context is a finishing Activity. The insertAd flag is forwarded to
 * the parser unchanged.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncThread;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseWallpaperTask extends
        AsyncThread<ResponseWallpaperTask.Listener, Void, List<WallpaperBean>> {

    private Context mContext;
    private String mUrl;
    private int mSkip;

    private boolean downloadSuccess;
    private CommonProgressDialog downPrg;
    private Listener[] mListeners;
    /**
     * The constructor sets this to false regardless of isshow, so the dialog branches find downPrg
     * null.
     */
    private boolean mIsShowDialog = true;
    /**
     * Set by cancelTask; checked before each network attempt and before callbacks, without
     * stopping a request already running.
     */
    private boolean mCanceled = false;

    /**
     * Passed unchanged to WallpaperBean.parse; how it changes the list is decided there.
     */
    private boolean mInsertAd = false;

    public ResponseWallpaperTask(Context context, String url, int skip, boolean isshow,
                                 boolean insertAd, Listener... listeners) {
        super();
        this.mContext = context;
        this.mUrl = url;
        this.mSkip = skip;
        this.downloadSuccess = false;
        this.mIsShowDialog = false;
        // Listeners come from the constructor; the params of doInBackground are not used.
        this.mListeners = listeners;

        this.mInsertAd = insertAd;
    }

    public void cancelTask() {
        mCanceled = true;
    }

    @Override
    protected void onPreExecute() {
        // Listeners hear onWallpaperListStart before any network work begins.
        if (mListeners != null) {
            for (Listener listener : mListeners) {
                listener.onWallpaperListStart();
            }
        }

        if (mIsShowDialog && mSkip == 0) {
            downPrg = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            downPrg.setCancelable(true);
            downPrg.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected List<WallpaperBean> doInBackground(Listener... params) {
        JSONObject json = null;
        int retry = 3;
        // Up to three tries (retry 3, 2, 1) with no delay; stops at the first response that parses
        // as a JSON object.
        while (retry > 0) {
            if (mCanceled) {
                return null;
            }
            if (NetUtil.isNetworkAvailable(mContext)) {
                String str = HttpUtil.getInstance().httpClientString(mContext,
                        Request.Method.GET, mUrl);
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
        // Every attempt failed, so listeners receive null with downloadSuccess false.
        if (json == null) {
            this.downloadSuccess = false;
            LogUtil.w(this, "doInBackground", "download failed: json==null");
            return null;
        }
        // Expected shape {"resp": [...]}; a missing or non-array "resp" throws JSONException and
        // yields null.
        try {
            JSONArray array = json.getJSONArray("resp");
            return WallpaperBean.parse(array, mInsertAd);
        } catch (JSONException e) {
            e.printStackTrace();
            this.downloadSuccess = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<WallpaperBean> result) {
        // Dismiss is wrapped because it can throw once the dialog's window is gone.
        if (mIsShowDialog) {
            if (downPrg != null) {
                boolean isShow = downPrg.isShowing();
                if (isShow) {
                    try {
                        downPrg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (mCanceled) {
            return;
        }
        // If the calling screen is gone (null context or finishing Activity), the event is logged
        // as a non-fatal exception and no listener is called.
        if (mContext == null) {
            LogUtil.i(this, "mcontext is null");
            CrashlyticsUtil.logException(new Exception("context is null"));
            return;
        }
        if (mContext instanceof Activity) {
            boolean isFinish = ((Activity) mContext).isFinishing();
            if (isFinish) {
                LogUtil.i(this, "mcontext is finish");
                CrashlyticsUtil.logException(new Exception("context is finish"));
                return;
            }
        }
        if (mListeners != null) {
            // A null list always reaches listeners with downloadSuccess false.
            if (result == null) {
                this.downloadSuccess = false;
            }
            for (Listener listener : mListeners) {
                listener.onWallpaperListDownloaded(result, downloadSuccess);
            }
            // Cleared so each listener is called only once.
            mListeners = null;
        }
    }

    public interface Listener {

        public void onWallpaperListStart();

        public void onWallpaperListDownloaded(List<WallpaperBean> list,
                                              boolean downloadSuccess);
    }

}
