/*
 * Downloads the "atime" field of the first four wallpaper list entries in one GET request and
 * passes the strings to an OnDataTimeListDownloaded listener on the main thread. doInBackground
 * collects the values in mList. If no JSON was obtained, it sets isConnect to false and returns
 * null, and in that case onPostExecute does not call the listener.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonTimeTask extends AsyncTask<String, Void, List<String>> {

    private OnDataTimeListDownloaded mListener;
    private Context context;
    private Handler mHandler;
    /**
     * Filled by doInBackground and returned as the result, even if only partly filled when a later
     * entry fails to parse.
     */
    private List<String> mList = new ArrayList<String>();
    private boolean isConnect = true;

    public ResponseJsonTimeTask(Context mContext, Handler mHandler, OnDataTimeListDownloaded onDataTimeListDownloaded) {
        this.context = mContext;
        this.mHandler = mHandler;
        this.mListener = onDataTimeListDownloaded;
    }

    @Override
    protected List<String> doInBackground(String... args) {
        String jsonData = "";
        // Requests skip=0, limit=4 and fields=atime, so at most four entries are expected.
        String url = Const.URL.LWP_DATA_LIST_URL + "skip=" + 0 + "&limit=" + 4 + "&fields=atime";
        JSONObject json = null;
        // A single attempt only; there is no retry loop here.
        LogUtil.i(ResponseJsonTimeTask.this, "connectTimes = " + 1);
        if (NetUtil.isNetworkAvailable(context)) {
            jsonData = HttpUtil.getInstance()
                    .httpClientString(context, Request.Method.GET, url);
            try {
                //解析返回的jason数据
                json = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both a missing network and an unparseable body end here.
        if (json == null) {
            isConnect = false;

            return null;
        }
        try {
            // A missing "resp" array yields an empty list, which is still delivered with isConnect
            // true.
            JSONArray array = json.optJSONArray("resp");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getString throws JSONException when an entry has no "atime"; the loop stops
                    // and the times added so far are returned.
                    JSONObject obj = (JSONObject) array.opt(i);
                    String time = obj.getString("atime");
                    mList.add(time);
                }
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    @Override
    protected void onPostExecute(List<String> result) {
        // Because a null result is skipped, the listener is reached only after JSON was parsed.
        if (mListener != null && result != null) {
            mListener.onDataTimeListDownloaded(result, isConnect);
        }
    }

    public interface OnDataTimeListDownloaded {
        public void onDataTimeListDownloaded(List<String> list, boolean success);
    }

}
