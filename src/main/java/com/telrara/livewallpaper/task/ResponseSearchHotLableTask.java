/*
 * Downloads the hot search label list and caches the raw response text in preferences under
 * "hotLable", then reports through OnCallBack whether that cache changed. doInBackground returns
 * true after storing new text, false when the text matches the cache or fails to parse, and null
 * when no request was made because there is no network. onPostExecute forwards that value unless
 * the context is null or is a finishing Activity.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import org.json.JSONObject;

public class ResponseSearchHotLableTask extends AsyncTaskNew<Void, Void, Boolean> {
    private Context mContext;

    private OnCallBack mListener;

    public ResponseSearchHotLableTask(Context context,
                                      OnCallBack onCallBack) {
        mContext = context;
        mListener = onCallBack;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The "v=v2" query parameter is appended directly to the base URL.
        String url = Const.URL.SEARCH_HOT_LABLE_URL + "v=v2";
        JSONObject jsonObject = null;
        String jsonData = "";
        if (NetUtil.isNetworkAvailable(mContext)) {
            jsonData = HttpUtil.getInstance()
                    .httpClientString(
                            mContext, Request.Method.GET, url);
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is reported as false, the same value as an unchanged cache.
                return false;
            }
        }
        if (jsonObject == null) {
            return null;
        }
        // Compares raw text, so any difference at all, even in whitespace or key order, counts as
        // a change and is stored.
        String oldLabel = PrefManager.getInstance().getStringFromPrefs(mContext, "hotLable", "");
        if (oldLabel.equals(jsonData)) {
            return false;
        }
        // The cache is written only after a successful parse and a detected change.
        PrefManager.getInstance().setStringToPrefs(mContext, "hotLable", jsonData);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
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
            // The listener receives the Boolean as it is, which may be null.
            mListener.onResponseCallBack(result);
        }
    }

    public interface OnCallBack {
        void onResponseCallBack(Boolean result);
    }

}
