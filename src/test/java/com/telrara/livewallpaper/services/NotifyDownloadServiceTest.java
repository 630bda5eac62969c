/*
 * Checks NotifyDownloadService, which downloads an apk from the url extra, saves it under a name
 * built from the name extra, opens the installer, and stops itself. The download helper starts the
 * service and waits until it has stopped itself. A served apk is saved at the stub file's full
 * length, and a VIEW intent for the package archive is started on that file. A url the backend
 * does not serve leaves no file and starts nothing, and asking again behaves the same.
 */
package com.telrara.livewallpaper.services;

import static com.telrara.livewallpaper.user.MeTab.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telrara.livewallpaper.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotifyDownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service as AppRecommendFragment's download listener does and waits until it stops itself. */
    private void download(String url, String name) throws InterruptedException {
        Intent intent = new Intent(app, NotifyDownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        // The service is built, created and given one start command with start id 1.
        NotifyDownloadService service = Robolectric.buildService(NotifyDownloadService.class, intent).create().startCommand(0, 1).get();
        // The work runs off the main thread, so the helper waits until the service stops itself,
        // and the next line fails the test if it never does.
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anApkIsDownloadedThenTheInstallerOpens() throws Exception {
        download("http://files.example/download/app.apk?name=promoted", "推荐");

        // The saved name is the name extra, an underscore, the url's last path segment and ".apk":
        // the name "推荐" with the path app.apk gives "推荐_app.apk.apk"; the query string is not part
        // of it.
        File apk = new File(Const.DIR.APKS_FOLDER, "推荐_app.apk.apk");
        assertEquals(new File("stubs/backend/static/download/app.apk").length(), apk.length());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer's uri points at the same file that was saved.
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void aFailedDownloadLeavesNoFileToInstall() throws Exception {
        download("http://files.example/download/missing.apk?name=missing", "缺失");
        // No file under the built name and no started activity: the failed download leaves nothing
        // to install.
        assertFalse(new File(Const.DIR.APKS_FOLDER, "缺失_missing.apk.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        // asked again, it tries again rather than installing what the first try left
        download("http://files.example/download/missing.apk?name=missing", "缺失");
        // A second try over whatever the first left still starts no installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
