/*
 * Installs a test wallpaper package by driving DownloadService directly, then blocks until the
 * service broadcasts that the download for the given id is done. Only after that wait is the row
 * added to the wallpaper database. The path returned comes from the WallpaperInfo sent in the
 * request.
 */
package com.telrara.livewallpaper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.services.DownloadService;
import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.services.data.WallpaperInfo;
import com.telrara.livewallpaper.user.MeTab;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** The backend stand-in's placeholder .lwp package, installed as the app installs a wallpaper. */
public class LwpPackages {

    static final String URL = "http://files.example/download/lwp.zip";

    /**
     * Downloads the package through DownloadService, which unpacks it into the folder
     * Const.DIR.LOCAL/<id>.zip, and lists it in the wallpaper database; returns the folder.
     */
    public static String install(Application app, String id, String name) throws InterruptedException {
        // Reports external storage as mounted before the service is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WallpaperInfo info = new WallpaperInfo(id, URL);
        // A one-element array lets the anonymous receiver set a flag that this method reads, since
        // a captured local must be effectively final.
        final boolean[] done = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadBean bean = (DownloadBean) intent.getSerializableExtra("DownloadBean");
                // Only a broadcast with type 1 and this id sets the flag, and |= keeps it true, so
                // a later broadcast of another type or id cannot clear it.
                done[0] |= intent.getIntExtra("type", -1) == 1 && id.equals(bean.getId());
            }
        }, new IntentFilter("com.telrara.livewallpaper.TestHomeActivity"));
        // The request goes in the "type" extra and the WallpaperInfo in the "DownloadBean" extra,
        // the same key the receiver reads back.
        Intent add = new Intent(app, DownloadService.class).setAction("com.telrara.livewallpaper.services.IDownloadService")
                .putExtra("type", 6).putExtra("DownloadBean", info);
        // create() and then startCommand with flags 0 and start id 1 run the service's own
        // lifecycle in order.
        Robolectric.buildService(DownloadService.class, add).create().startCommand(0, 1);
        // Waits on the receiver's flag, so the database row is written only once the download has
        // been reported.
        MeTab.idleUntil(() -> done[0]);
        new MyWallpaperDbAdapter(app).insertContentSafely(id, name, "", URL);
        return info.getUnZipPath();
    }
}
