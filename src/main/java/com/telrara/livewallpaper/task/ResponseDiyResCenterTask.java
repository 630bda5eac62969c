/*
 * Loads DIY resource-center data the same way as ResponseDiyResTask and reuses its dialog,
 * cancellation and listener handling, replacing only doInBackground so the response is parsed by
 * DiyResCenterBean. Callers pass the listeners as the execute arguments, and the map returned here
 * reaches each of them in the inherited onPostExecute.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;

import com.telrara.http.Request;
import com.telrara.livewallpaper.data.diy.DiyResCenterBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDiyResCenterTask extends ResponseDiyResTask {

    public ResponseDiyResCenterTask(Context context, int type, String url, boolean isShowDialog) {
        super(context, type, url, isShowDialog);
    }
    
    @Override
    protected HashMap<String, Object> doInBackground(OnCallBack... params) {
        // Stored so the inherited onPostExecute can call every listener given to execute.
        mListeners = params;
        LogUtil.i(this, "doInBackground", "mUrl = " + mUrl);

        JSONObject json = null;
        String jsonStr = null;
        int max = 3;
        do {
            // Checked before each pass, so cancelTask stops further requests but not one already
            // running.
            if (mCanceled)
                return null;

            if (NetUtil.isNetworkAvailable(mContext)) {
                // Up to three GET attempts on mUrl, stopping at the first body that parses as a
                // JSON object.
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
            // The JSONObject only proves the body is valid JSON; the raw string is what gets
            // parsed into the result map.
            return DiyResCenterBean.parse(jsonStr);
        }
    }
}
