/*
 * Searches labels by keyword, page by page, and returns each match as a map holding its "name" and
 * "color" strings. doInBackground makes one GET request with the keyword URL-encoded. No network,
 * an unparseable body or a missing "resp" give an empty list, and a malformed entry stops parsing
 * but keeps the entries already read, so the result is never null. onPostExecute hands the list to
 * the CallBack unless the context is null or is a finishing Activity.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSearchLableTask extends AsyncTaskNew<String, Void, List<Map<String, Object>>> {
    private Context mContext;

    private CallBack mListener;

    private String mKeyWord;
    private int mSkip;
    private int mLimit;

    public ResponseSearchLableTask(Context context,
                                   String keyWord,
                                   int skip,
                                   int limit,
                                   CallBack listener) {
        mContext = context;
        mKeyWord = keyWord;
        mSkip = skip;
        mLimit = limit;
        mListener = listener;
    }

    @Override
    protected List<Map<String, Object>> doInBackground(String... params) {
        // Created first so that each early return hands back a non-null list, possibly empty.
        List<Map<String, Object>> list = new ArrayList<>();
        // mKeyWord is encoded here, as the other searches encode theirs.
        String url = Const.URL.SEARCH_URL
                + "v=v2&keyword="
                + Uri.encode(mKeyWord)
                + "&skip="
                + mSkip
                + "&limit="
                + mLimit;
        // For keyword "sea sky", skip 0 and limit 20 the query above ends in
        // "v=v2&keyword=sea%20sky&skip=0&limit=20".
        JSONObject json = null;
        // Without a network json stays null and the empty list is returned below.
        if (NetUtil.isNetworkAvailable(mContext)) {
            String jsonData = HttpUtil.getInstance()
                    .httpClientString(
                            mContext, Request.Method.GET, url);
            try {
                json = new JSONObject(jsonData);

            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable body returns the still-empty list.
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return list;
            }

        }

        if (json == null) {
            return list;
        }
        try {
            JSONArray array = json.optJSONArray("resp");
            if (array == null) {
                return list;
            }
            // Each entry needs both "name" and "color"; getString throws on a missing one, and the
            // catch below keeps what was added, so if the third of five entries lacks "color" the
            // first two are returned.
            for (int position = 0; position < array.length(); position++) {
                JSONObject obj = (JSONObject) array.opt(position);
                String name = obj.getString("name");
                String colorName = obj.getString("color");
                // A new map per entry, so the entries share no state.
                Map<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("color", colorName);
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(final List<Map<String, Object>> result) {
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

        // Called even with an empty list, since the result here is never null.
        if (mListener != null) {
            mListener.onLableDownloaded(result);
        }
    }

    public interface CallBack {
        void onLableDownloaded(List<Map<String, Object>> list);
    }

}
