/*
 * Downloads a file from a URL to a local path in the background, shows progress in a dialog, and
 * then reports the outcome or starts an APK install. doInBackground returns one of the Status
 * codes. onProgressUpdate receives the expected length first and the running byte count after
 * that. onPostExecute switches on the code to show an error dialog, a toast or the install flow.
 * The progress dialog, the byte counters and the Context are shared by these callbacks, so
 * onPreExecute must create the dialog before any progress arrives.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 版本下载任务
 */
public class VersionDownloadTask extends AsyncTaskNew<Void, Integer, Integer> {
    /**
     * Used for strings, dialogs and installing; install() casts it to Activity when the app should
     * exit before installing.
     */
    private Context ctx;

    // 下载地址
    private String downloadURL;

    // 本地存放的文件地址
    private String localFileStr;

    // 下载后是否点击安装
    private boolean installAfterDownload;

    // 是否询问安装
    private boolean askForInstall;

    // 安装前是否退出
    private boolean existBeforeInstall;

    // 下载进度条
    private CommonProgressDialog downPrg;
    // 下载量
    private int count;
    // 下载总量
    private int total;

    private Handler handler;

    /**
     * count starts at 0 and total at -1; -1 marks that onProgressUpdate has not yet received the
     * length value.
     */
    public VersionDownloadTask(Context ctx, String downloadURL, String localFileStr, boolean installAfterDownload,
                               boolean askForInstall, boolean existBeforeInstall, Handler handler) {
        this.ctx = ctx;
        this.downloadURL = downloadURL;
        this.localFileStr = localFileStr;
        this.installAfterDownload = installAfterDownload;
        this.askForInstall = askForInstall;
        this.existBeforeInstall = existBeforeInstall;
        this.handler = handler;

        this.count = 0;
        this.total = -1;
    }

    @Override
    protected void onPreExecute() {
        // The dialog starts indeterminate with a connecting message because the length is unknown
        // until the response arrives; its cancel button dismisses it and cancels the task, which
        // the copy loop notices through isCancelled().
        downPrg = new CommonProgressDialog(ctx, ctx.getString(R.string.toast_vesion_connecting), null);
        downPrg.showAndroidProgressBar();
        downPrg.setIndeterminate(true);
        downPrg.showTelraraProgress();
        downPrg.setProgressHorizontalStyle();
        downPrg.setPositiveButton(ctx.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downPrg.dismiss();
                cancel(true);
            }
        });
    }

    @Override
    protected Integer doInBackground(Void... argv) {
        LogUtil.i(this, "run", "downloading");

        // Any old file at the target path is replaced by an empty one, so the download never
        // appends to stale data; if creation fails the task ends with UNKNOWN_ERROR before any
        // network call.
        File tempFile = new File(localFileStr);
        if (tempFile.exists())
            tempFile.delete();
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            return Status.UNKNOWN_ERROR;
        }

        byte[] buffer = new byte[8192];
        InputStream inputStream = null;
        FileOutputStream outStream = null;

        try {
            HttpEntity entity = HttpUtil
                    .getInstance()
                    .httpClientEntity(ctx, Request.Method.GET, downloadURL);
            // getContentLength is -1 when the server sends no length, and in that case the
            // completeness check below accepts whatever was read.
            int contentLength = (int) entity.getContentLength();

            // Free space is compared before any byte is written, so a 50 MB file with 30 MB free
            // ends as OUTOFSTORE with only the empty file left.
            if (DeviceUtil.getAvailableSpace() < contentLength) {
                return Status.OUTOFSTORE;
            }
            // This first progress value is the total, not a byte count: onProgressUpdate uses it
            // as the bar's maximum, and an unknown length is sent as 0.
            publishProgress(Math.max(contentLength, 0));
            inputStream = entity.getContent();
            if (inputStream == null) {
                return Status.CLIENT_FAIL;
            }
            outStream = new FileOutputStream(tempFile);
            int len;
            // Cancellation is checked once per 8192-byte read; throwing InterruptedException
            // routes it to the CANCELLED result through the catch below.
            while ((len = inputStream.read(buffer)) != -1) {
                if (isCancelled()) {
                    throw new InterruptedException();
                }
                this.count += len;
                outStream.write(buffer, 0, len);
                publishProgress(this.count);
            }
            outStream.flush();
            // A known length must match the bytes read exactly: if 1,000,000 were expected and the
            // stream ended at 999,000, the result is UNKNOWN_ERROR, shown as a bad-file dialog.
            if (contentLength < 0 || this.count == contentLength) {
                return Status.COMPLETE;
            }
            return Status.UNKNOWN_ERROR;
        } catch (IOException e) {
            return Status.CLIENT_FAIL;
        } catch (InterruptedException ex) {
            return Status.CANCELLED;
        } catch (Exception e) {
            return Status.CLIENT_FAIL;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // total is -1 only before the first update, so the first value is taken as the length.
        // With 1,000,000 it becomes the bar maximum, and later values such as 8192 and 16384 move
        // the bar. The title switches from connecting to downloading.
        if (total == -1) {
            total = values[0];
            downPrg.setTitle(ctx.getString(R.string.alert_version_downloading_note));
            downPrg.setCancelable(true);
            downPrg.setPositiveButton(ctx.getString(R.string.cancel),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            downPrg.dismiss();
                            cancel(true);
                        }
                    });
            downPrg.setMax(total);
            downPrg.setProgress(0);
            downPrg.setAndroidProgressBarProgressMax(total);
            downPrg.setAndroidProgressBarProgress(0);
            LogUtil.i(this, "step", "progress bar begin");
        } else if (downPrg != null) {
            downPrg.setProgress(values[0]);
            downPrg.setAndroidProgressBarProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (downPrg != null && downPrg.isShowing()) {
            downPrg.dismiss();
        }
        // With no Context, or with an Activity that is finishing, no dialog or toast is built; the
        // case is only logged and sent to Crashlytics.
        if (ctx == null) {
            LogUtil.i(this, "mcontext is null");
            Exception e = new Exception("context is null");
            CrashlyticsUtil.logException(e);
            return;
        } else if (ctx instanceof Activity) {
            Activity a = (Activity) ctx;
            if (a.isFinishing()) {
                LogUtil.i(this, "mcontext is finish");
                Exception e = new Exception("context is finish");
                CrashlyticsUtil.logException(e);
                return;
            }
        }
        switch (result) {
            case Status.COMPLETE:
                LogUtil.i(this, "end", "progress bar finish");
                // Only a COMPLETE download with installAfterDownload set leads to installation,
                // either after the user picks the install button or right away. Otherwise a
                // finished download shows nothing.
                if (installAfterDownload) {
                    if (askForInstall) {
                        final CommonDialog msgD = new CommonDialog(ctx, ctx.getString(R.string.tip), ctx.getString(R.string.alert_install_apk_text));
                        msgD.setCancelable(false);
                        msgD.setPositiveButton(ctx.getString(R.string.alert_option_install_apk_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgD.dismiss();
                                install();
                            }
                        });
                        msgD.setNegativeButton(ctx.getString(R.string.alert_option_install_apk_no), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgD.dismiss();
                            }
                        });
                    } else {
                        install();
                    }
                    return;
                }
                break;
            case Status.UNKNOWN_ERROR:
                LogUtil.i(this, "end", "stop by io err");
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.tip)
                        .setCancelable(false)
                        .setMessage(ctx.getString(R.string.alert_install_apk_badfile))
                        .setPositiveButton(ctx.getString(R.string.back),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
            // A cancelled download ends without any message, since the cancel button already
            // dismissed the dialog.
            case Status.CANCELLED:
                LogUtil.i(this, "end", "stop by cancel");
                break;
            case Status.OUTOFSTORE:
                ToastS.makeText(ctx,
                        R.string.toast_download_outof_sd_store);
                break;
            case Status.CLIENT_FAIL:
                LogUtil.i(this, "end", "stop by network err");
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.tip)
                        .setCancelable(false)
                        .setMessage(ctx.getString(R.string.alert_version_connecting_err))
                        .setPositiveButton(ctx.getString(R.string.back),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Hands the downloaded file to CtxUtil.installAPK. When existBeforeInstall is set, the
     * progress dialog is cancelled and the Context, which must then be an Activity, is finished.
     */
    private void install() {
        CtxUtil.installAPK(ctx, new File(localFileStr));
        if (existBeforeInstall) {
            downPrg.cancel();
            ((Activity) ctx).finish();
        }
        LogUtil.i(this, "install", "start");
    }

    /**
     * Result codes passed from doInBackground to onPostExecute; they only need to differ from each
     * other, since the switch is the only place they are compared.
     */
    public class Status {
        public static final int COMPLETE = 0x106;
        public static final int OUTOFSTORE = 0x117;
        public static final int CANCELLED = 0x110;
        public static final int CLIENT_FAIL = 0x102;
        public static final int UNKNOWN_ERROR = 0x103;
    }
}
