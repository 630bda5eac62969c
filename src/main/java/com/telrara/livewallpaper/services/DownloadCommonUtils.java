/*
 * Covers two download paths. Wallpaper zips go straight to DownloadImpl, with keyType as the
 * second argument of with() and a local zip file named after the wallpaper as the target. DIY
 * resources, promoted apks and apk stops are instead packed into Intents that start
 * DownloadService, with an integer code in the "type" extra. Adding a task sends code 6 with a
 * DownloadBean, and stopping an apk sends code 3 with only an id. For wallpapers, whether the
 * target file already exists decides if anything is enqueued.
 */
package com.telrara.livewallpaper.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.ItemBean;
import com.telrara.livewallpaper.data.diy.DiyResBean;
import com.telrara.livewallpaper.services.data.AdInfo;
import com.telrara.livewallpaper.services.data.DiyResInfo;
import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

import java.io.File;

/**
 * Static helpers that start or pause wallpaper downloads through DownloadImpl, and queue DIY
 * resources and apks with DownloadService.
 */
public class DownloadCommonUtils {

    public static void addWallpaper(final Context context, String name, String thumb, String zip, final String keyType) {
        // The target is Const.DIR.LOCAL/<name>.zip, so name "sea" gives sea.zip in that folder; if
        // that file exists, only a toast is shown and nothing is enqueued.
        File file = new File(Const.DIR.LOCAL, name + ".zip");
        if(file.exists()) {
            ToastS.makeText(context, "壁纸已存在");
        } else {
            LogUtil.i(context, "add", "wallpaper is not exists");
            DownloadImpl.getInstance().with(context.getApplicationContext(), keyType)
                    .target(file)
                    .enqueue(new DownloadListenerAdapter() {
                        @Override
                        public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {

                            // The listener only returns the adapter's default result, so a
                            // finished or failed download gets no extra handling here.
                            return super.onResult(throwable, path, url, extra);
                        }
                    });

        }
    }

    public static void addDiyWallpaper(final Context context, String name, String thumb, String zip, final String keyType) {
        // Unlike addWallpaper, an existing preview file is skipped silently with no toast, and the
        // enqueue has no listener.
        File file = new File(Const.DIR.DIY_PREVIEW, name + ".zip");
        if(!file.exists()) {
            LogUtil.i(context, "add", "diy wallpaper is not exists");
            DownloadImpl.getInstance().with(context.getApplicationContext(), keyType)
                    .target(file)
                    .enqueue();
        }
    }

    public static void addDiyRes(final Context context, ItemBean item, final boolean isWp) {
        // The cast throws ClassCastException when item is not a DiyResBean, so callers must pass
        // DIY resource items only.
        DiyResBean resItem = (DiyResBean) item;

        addDiyRes(context, resItem.getId(), resItem.getName(), resItem.getThumb(), resItem.getZip(),
                resItem.getType(), resItem.isNeedDownloadFont(), resItem.getFontName(), resItem.getFontUrl(), isWp);
    }

    public static void addDiyRes(final Context context, String diyId, String resName, String resThumb, String resZip,
                                 final int resType, boolean needDownloadFont, String fontName, String fontUrl, boolean isWp) {
        // The DiyResInfo constructor takes resZip before resThumb, which is the reverse of this
        // method's parameter order.
        addTask(context, new DiyResInfo(diyId, resName, resZip, resThumb, resType, needDownloadFont, fontName, fontUrl, isWp));
    }

    /**
     * Queues a promoted app's apk with DownloadService; it is saved as APKS_FOLDER/<id>.apk.
     */
    public static void addAd(final Context context, String id, String url) {
        addTask(context, new AdInfo(id, url));
    }

    public static void stopApk(final Context context, String id) {
        // DownloadService reads type 3 with down_type 1 and the id extra; no DownloadBean is sent
        // for a stop.
        Intent intent = serviceIntent(context, 3);
        intent.putExtra("id", id);
        intent.putExtra("down_type", 1);
        context.startService(intent);
    }

    private static void addTask(Context context, DownloadBean downloadBean) {
        Intent intent = serviceIntent(context, 6);
        // putExtra accepts only Parcelable or Serializable objects here, so DownloadBean must be
        // one of them.
        intent.putExtra("DownloadBean", downloadBean);
        context.startService(intent);
    }

    private static Intent serviceIntent(Context context, int type) {
        Intent intent = new Intent(context, DownloadService.class);
        // The explicit component already picks DownloadService, so the action does not choose the
        // target; it is only carried along for the service to read.
        intent.setAction("com.telrara.livewallpaper.services.IDownloadService");
        intent.putExtra("type", type);
        return intent;
    }

    public static void pauseWallpaper(final Context context, String name, String zip) {
        // DownloadImpl.pause receives zip alone, so it affects only a download whose with() key
        // equals zip.
        DownloadImpl.getInstance().pause(zip);
    }
}
