/*
 * Checks DownloadCommonUtils' three ways of fetching a package from the stub backend. A wallpaper
 * goes to the local folder and a DIY wallpaper to the DIY preview folder; each is named by its id
 * with ".zip", and each is complete once its length equals the stub package's. A second add of a
 * wallpaper id already present is answered with a toast. A DIY resource with a font queues
 * DownloadService; the test starts that service itself with the queued intent and waits for the
 * unpacked resource and the font file.
 */
package com.telrara.livewallpaper.services;

import static com.telrara.livewallpaper.user.MeTab.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadCommonUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Relative path from the working directory to the stub backend's served package; the downloads
     * are judged complete by matching this length.
     */
    private final long packageSize = new File("stubs/backend/static/download/wallpaper.zip").length();

    @Test
    public void wallpapersAndDiyResourcesAreDownloadedIntoTheirFolders() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File wallpaper = new File(Const.DIR.LOCAL, "cu-wp.zip");
        DownloadCommonUtils.addWallpaper(app, "cu-wp", "壁纸", "thumb", DownloadServiceTest.PACKAGE_URL);
        // The download runs off the test thread, so the file is polled until it reaches the full
        // package length.
        idleUntil(() -> wallpaper.length() == packageSize);
        assertEquals(packageSize, wallpaper.length());
        DownloadCommonUtils.addWallpaper(app, "cu-wp", "壁纸", "thumb", DownloadServiceTest.PACKAGE_URL);
        // The same id again is answered with this toast, because the package from the first add is
        // in place.
        assertEquals("壁纸已存在", ShadowToast.getTextOfLatestToast());

        File diyWallpaper = new File(Const.DIR.DIY_PREVIEW, "cu-diy.zip");
        DownloadCommonUtils.addDiyWallpaper(app, "cu-diy", "壁纸", "thumb", DownloadServiceTest.PACKAGE_URL);
        idleUntil(() -> diyWallpaper.length() == packageSize);
        assertEquals(packageSize, diyWallpaper.length());

        // a DIY resource and its font go through DownloadService, which unpacks the resource
        DownloadCommonUtils.addDiyRes(app, "cu-res", "场景", "thumb", DownloadServiceTest.PACKAGE_URL,
                DiyTemplateBean.ResType.Scene, true, "cu.ttf", "http://files.example/media/blue.jpg", false);
        // addDiyRes only queues a service start; the test builds DownloadService from that intent
        // and calls onStartCommand with start id 1 so the work actually runs.
        Intent queued = shadowOf(app).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, queued).create().startCommand(0, 1).get();
        File font = new File(Const.DIR.DIY_FONT, "cu.ttf");
        // The font is fetched from the media uri given to addDiyRes, so it is complete when its
        // length equals the stub blue.jpg's.
        idleUntil(() -> font.length() == new File("stubs/backend/static/media/blue.jpg").length());
        // The resource is unpacked under DIY_RES in diy/scene/ followed by its id, and the
        // package's adklwp.lwp is there.
        assertTrue(new File(Const.DIR.DIY_RES + "/diy/scene/cu-res", "adklwp.lwp").isFile());
        assertTrue(font.isFile());
    }
}
