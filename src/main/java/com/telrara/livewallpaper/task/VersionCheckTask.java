/*
 * Checks a server for a newer app version and, when one exists and its APK is reachable, offers an
 * update dialog. doInBackground fetches version info, compares the server's version_code with the
 * installed code passed in, builds the APK address from the channel and new code, confirms it with
 * a HEAD request, and stores the URL and notify time in preferences. onPostExecute turns the
 * integer result into a toast or the dialog: manual checks get a cancellable progress dialog and a
 * toast when already current, while automatic checks stay silent unless an update exists. Choosing
 * update opens the store page and falls back to downloading the APK with VersionDownloadTask if no
 * app can open it.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonLongDialog;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask extends AsyncTaskNew<Void, Void, Integer> {

    private Context ctx;
    /**
     * Installed version; a server code equal to or lower than this means no update.
     */
    private int versionCode;
    private int newVersionCode;
    private boolean isAutoCheck;

    /**
     * Filled in doInBackground and read on the main thread in showUpdates.
     */
    private String updateNotice;
    private String apkURL;

    private CommonProgressDialog downPrg;

    public VersionCheckTask(Context ctx, int versionCode, boolean isAutoCheck) {
        super();
        this.ctx = ctx;
        this.versionCode = versionCode;
        this.isAutoCheck = isAutoCheck;
    }

    @Override
    protected void onPreExecute() {
        // Only manual checks get a visible, cancellable progress dialog.
        if (!this.isAutoCheck) {
            downPrg = new CommonProgressDialog(ctx, null, ctx.getString(R.string.toast_version_checking));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            downPrg.setCancelable(true);
            downPrg.setPositiveButton(ctx.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(true) makes isCancelled() true, so doInBackground returns early at
                    // its check; the dialog is closed at once.
                    VersionCheckTask.this.cancel(true);
                    downPrg.dismiss();
                }
            });
        }
    }

    // Result codes: 272 = cancelled, 277 = already newest, 278 = update available
    @Override
    protected Integer doInBackground(Void... params) {
        long nowTime = System.currentTimeMillis();
        // The stored time is only logged here; it is updated when an update is found.
        long lastTime = PrefsUtil.getLastNotifyTime(ctx);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

        LogUtil.i("VersionCheckTask", "currTime: " + sdf.format(new Date(nowTime)) + ", lastTime: " + sdf.format(new Date(lastTime)));

        String versionCheckUrl = Const.URL.VERSION_CHECK_URL;

        try {
            JSONObject json = null;
            if (NetUtil.isNetworkAvailable(ctx)) {
                String str = HttpUtil.getInstance().httpClientString(ctx,
                        Request.Method.GET, versionCheckUrl);
                try {
                    json = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // No network or an unparsable response yields the cancelled code, which onPostExecute
            // ignores, so even a manual check shows no toast.
            if (json == null) {
                return 272;
            }
            JSONArray array = json.optJSONArray("resp");
            if (array != null) {
                // Only the first entry is used; an empty array makes serverVersion null, and the
                // resulting NullPointerException is caught below and reported as already newest.
                JSONObject serverVersion = (JSONObject) array.opt(0);
                if (isCancelled()) {
                    LogUtil.i(this, "run", "cancelled");
                    return 272;
                }
                // optInt gives 0 when the key is missing, so any installed code of 0 or more is
                // then treated as newest.
                newVersionCode = serverVersion.optInt("version_code");
                if (versionCode >= newVersionCode) {
                    LogUtil.i(this, "run", "version newest");
                    return 277;
                } else {
                    updateNotice = serverVersion.optString("update_notice");
                    apkURL = serverVersion.optString("apk_url");
                    // The apk_url just read is replaced by an address built from the channel name
                    // and new code; channel "x" with code 42 gives a file ending "-x-42.apk".
                    apkURL = String.format(
                            "https://s.downloads.example/liveapk/AdkLiveWallpaper-%s-%s.apk",
                            VersionUtil.getUmengChannel(ctx), newVersionCode);
                    // A HEAD request confirms the file exists without downloading it; any status
                    // other than 200 falls through to the newest result.
                    int code = HttpUtil.getInstance().httpClientStatusCode(ctx,
                            Request.Method.HEAD, apkURL);
                    if (HttpURLConnection.HTTP_OK == code) {
                        PrefsUtil.setApkUrl(ctx, apkURL);
                        PrefsUtil.setLastNotifyTime(ctx, nowTime);
                        return 278;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 277;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Only manual checks created this dialog.
        if (downPrg != null) {
            downPrg.dismiss();
        }
        // The cancelled code and any other value show nothing.
        switch (result) {
            case 277:
                if (!this.isAutoCheck) {
                    ToastS.makeText(ctx, R.string.toast_version_newest);
                }
                break;
            case 278:
                showUpdates();
                break;
        }
    }

    private void showUpdates() {
        // The dialog needs a live window; a null context or finishing Activity is logged as a
        // non-fatal exception and no dialog is shown.
        if (ctx == null) {
            LogUtil.i(this, "mcontext is null");
            CrashlyticsUtil.logException(new Exception("context is null"));
            return;
        }
        if (ctx instanceof Activity) {
            boolean isFinish = ((Activity) ctx).isFinishing();
            if (isFinish) {
                LogUtil.i(this, "mcontext is finish");
                CrashlyticsUtil.logException(new Exception("context is finish"));
                return;
            }
        }
        // Body is the server notice, a blank line, then the localized update prompt.
        final CommonLongDialog msgDialog = new CommonLongDialog(ctx,
                ctx.getString(R.string.alert_version_update_title),
                updateNotice
                        + "\r\n\r\n"
                        + ctx.getString(R.string.alert_version_update));
        msgDialog.setNegativeButton(
                ctx.getString(R.string.alert_option_version_update_ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (msgDialog != null && msgDialog.isShowing()) {
                            msgDialog.dismiss();
                        }
                        LogUtil.i(VersionCheckTask.this, "onPostExecute",
                                "user say update");
                        // startActivity throws when no app handles market URIs, and the catch then
                        // downloads the APK directly.
                        try {
                            LogUtil.i(this, "upgrade from market");
                            Intent intent = new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse("market://details?id=com.telrara.livewallpaper"));
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.i(this, "upgrade from telrara");
                            // Uses the address confirmed by the HEAD request and saves to a fixed
                            // file name in the app directory.
                            VersionDownloadTask task = new VersionDownloadTask(
                                    ctx, VersionCheckTask.this.apkURL,
                                    Const.DIR.APP + "/AdkLiveWallpaper.apk",
                                    true, false, true, null);
                            task.execute();
                        }
                    }
                });
        // Declining only closes the dialog; the notify time was already saved when the update was
        // found.
        msgDialog.setPositiveButton(
                ctx.getString(R.string.alert_option_version_update_no),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (msgDialog != null && msgDialog.isShowing()) {
                            msgDialog.dismiss();
                        }
                        LogUtil.i(VersionCheckTask.this, "onPostExecute",
                                "user say not now");
                    }
                });
    }

}
