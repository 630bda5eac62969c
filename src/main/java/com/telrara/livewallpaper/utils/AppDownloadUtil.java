/*
 * Downloads an APK into the app's APK folder and installs it once the download succeeds. The
 * transfer is queued asynchronously. The listener shows a toast when the download starts and calls
 * CtxUtil.installAPK only when no error is reported.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

import java.io.File;

/**
 * APP下载.
 */
public class AppDownloadUtil {

    public static void donwloadApp(final Context ctx, String url,String appName){
        // The application context is used because the listener callbacks run after this method has
        // returned.
        final  Context applicationCtx = ctx.getApplicationContext();
        File apks_folder = new File(Const.DIR.APKS_FOLDER);
        if (!apks_folder.exists()){
            apks_folder.mkdirs();
        }
        // The file is saved as appName plus .apk, e.g. "demo" gives demo.apk. The folder is
        // created just above so this target can be written.
        final File apkFile = new File(Const.DIR.APKS_FOLDER,appName+".apk");
        DownloadImpl.getInstance()
                .with(applicationCtx, url)
                .setIcon(R.drawable.logo)
                .setForceDownload(true)
                .setEnableIndicator(false)
                .target(apkFile)
                .setDownloadListenerAdapter(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        ToastUtil.showGeneralToast(applicationCtx, R.string.yd_download);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        Log.i("logger","app file download--->"+path.toString());
                        // A null throwable marks success; on failure nothing is installed.
                        if (throwable == null) {
                            CtxUtil.installAPK(applicationCtx,apkFile);
                        }
                        return super.onResult(throwable, path, url, extra);
                    }
                })
                .enqueue();
    }
}
