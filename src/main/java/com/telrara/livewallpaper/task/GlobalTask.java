/*
 * Fetches the app's global configuration on a background thread and applies it on the UI thread.
 * doInBackground only parses the reply into fields: whether a newer build exists (confirmed by a
 * HEAD request on its download address), the online category string, the DIY label and a list of
 * per-type update timestamps. onPostExecute then builds the update dialog when needed and writes
 * the other values into preferences through PrefManager. If the network is down, the reply is null
 * or it is not a JSON object, every field keeps its default and onPostExecute writes nothing.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonLongDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.tasknew.AsyncThread;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalTask extends AsyncThread<Void, Void, Void> {

    private static final String URL = Const.URL.GLOBAL_URL;
    private Context mContext;
    /**
     * Version code of the running build; an update is offered only when the server's version_code
     * is strictly greater.
     */
    private int mCurCode;
    private boolean isNeedUpdate = false;
    private String apkURL;
    private String updateNotice;
    private String mImageCate;
    private ArrayList<SourceStatus> mSourceStatus;
    private String mDiyLabel;

    public GlobalTask(Context context, int curr) {
        this.mContext = context;
        this.mCurCode = curr;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {


        if (NetUtil.isNetworkAvailable(mContext)) {

            String response = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, URL);
            if (response == null) {
                return null;
            }
            JSONArray arr = null;
            JSONObject json = null;
            try {
                json = new JSONObject(response);
                arr = json.optJSONArray("version");
                if (arr != null && arr.length() > 0) {
                    // Only the first entry of the version array is considered.
                    JSONObject obj = (JSONObject) arr.opt(0);
                    int newVersionCode = obj.optInt("version_code");
                    if (newVersionCode > mCurCode) {
                        updateNotice = obj.optString("update_notice");
                        apkURL = obj.optString("apk_url");
                        apkURL = String.format("https://files.example/liveapk/AdkLiveWallpaper-%s-%s.apk",
                                VersionUtil.getUmengChannel(mContext), newVersionCode);
                        // The download address is built from the install channel and the new
                        // version code. It is saved and the update flagged only if a HEAD request
                        // on it returns 200, so a missing file never triggers the dialog. For
                        // example, current code 10 and server code 12 lead to this check, while
                        // server code 10 skips it.
                        if (HttpUtil.getInstance().httpClientStatusCode(mContext, Request.Method.HEAD, apkURL) == HttpURLConnection.HTTP_OK) {
                            PrefsUtil.setApkUrl(mContext, apkURL);
                            isNeedUpdate = true;
                        }
                    }
                }
                // optString returns an empty string when the key is missing, so after a successful
                // parse this is never null and OnlineCate is written even when empty.
                mImageCate = json.optString("image_cate");

                // Each entry becomes a SourceStatus; the list stays null when the array is absent
                // or empty, which makes onPostExecute skip the loop.
                JSONArray source = json.optJSONArray("source_status");
                if (source != null) {
                    int length = source.length();
                    if (length > 0) {
                        mSourceStatus = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject oneSource = source.optJSONObject(i);
                            SourceStatus ss = new SourceStatus();
                            ss.type = oneSource.optInt("type");
                            ss.update = oneSource.optLong("update");
                            mSourceStatus.add(ss);
                        }
                    }
                }
                // An absent diy_tag gives an empty string, which onPostExecute ignores.
                mDiyLabel = json.optString("diy_tag");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;

    }

    /*在UI线程执行，接收doInBackground()返回的结果*/
    @Override
    protected void onPostExecute(Void result) {
        if (isNeedUpdate) {
            showUpdates();
        }
        if (mImageCate != null)
            PrefManager.getInstance().setStringToPrefs(mContext, "OnlineCate", mImageCate);
        if (!TextUtils.isEmpty(mDiyLabel))
            PrefManager.getInstance().setStringToPrefs(mContext, "diy_label", mDiyLabel);
        if (mSourceStatus != null) {
            // Per type, the stored timestamp only moves forward. With 100 stored and 150 from the
            // server, 150 is saved and SourceStatus_type_<type> is set true; with 150 or less,
            // nothing changes.
            for (SourceStatus ss : mSourceStatus) {
                long lastTime = PrefManager.getInstance().getLongFromPrefs(mContext, "SourceStatus_time_" + ss.type, 0L);
                if (ss.update > lastTime) {
                    PrefManager.getInstance().setLongToPrefs(mContext, "SourceStatus_time_" + ss.type, ss.update);
                    PrefManager.getInstance().setBooleanToPrefs(mContext, "SourceStatus_type_" + ss.type, true);
                }
            }
        }

    }

    /**
     * Returns without a dialog when the context is null or a finishing activity, logging the case
     * through CrashlyticsUtil; otherwise it builds a dialog with the server's update notice
     * followed by a fixed prompt.
     */
    private void showUpdates() {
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

        final CommonLongDialog msgDialog = new CommonLongDialog(mContext, mContext.getString(R.string.alert_version_update_title),
                updateNotice + "\r\n\r\n" + mContext.getString(R.string.alert_version_update));

        // This button, labelled with the accept-update text, dismisses the dialog and opens the
        // market details page for the app's package; if starting that activity throws, the
        // exception is caught and only logged.
        msgDialog.setNegativeButton(mContext.getString(R.string.alert_option_version_update_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (msgDialog != null && msgDialog.isShowing()) {
                            msgDialog.dismiss();
                        }
                        try {
                            LogUtil.i(this, "upgrade from market");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telrara.livewallpaper"));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.i(this, "upgrade from telrara");
                        }
                    }
                }
        );

        // The decline button only dismisses the dialog; the saved apk address stays in
        // preferences.
        msgDialog.setPositiveButton(mContext.getString(R.string.alert_option_version_update_no),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (msgDialog != null && msgDialog.isShowing()) {
                            msgDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * One source_status entry: a type number and its server update timestamp, compared in
     * onPostExecute with the value stored in preferences.
     */
    static class SourceStatus {
        public int type;
        public long update;
    }

}
