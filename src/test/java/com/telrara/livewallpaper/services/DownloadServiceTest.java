/*
 * Checks DownloadService, which fetches wallpaper packages and promoted apks and unpacks the
 * packages. Before each test a home activity is built and given a listener that writes each event
 * into heard as a line of text, and the service is created by hand. Commands are then fed straight
 * to onStartCommand as intents with an integer type, an id and a bean. The tests follow a queue of
 * three packages through pause, delete and continue; resuming a partial temp file when the server
 * sends the whole file; and a failing apk download. The order of the heard lines is checked, as
 * well as the files on disk.
 */
package com.telrara.livewallpaper.services;

import static com.telrara.livewallpaper.user.MeTab.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.services.data.WallpaperInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Shared with DownloadCommonUtilsTest; the stub backend serves wallpaper.zip at this url.
     */
    static final String PACKAGE_URL = "http://files.example/download/wallpaper.zip";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener events in the order they arrived; downloads finish on other threads, so tests wait
     * on it with idleUntil before asserting.
     */
    private final List<String> heard = new ArrayList<>();
    private DownloadService service;

    @Before
    public void startHomeAndService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // LitePal is set up before the home activity and the service are built.
        LitePal.initialize(app);
        AwpHomeActivity home = Robolectric.buildActivity(AwpHomeActivity.class, new Intent(app, AwpHomeActivity.class)).setup().get();
        home.addDownloadListener(new DownloadListener() {
            public void downloadProgressUpdate(String id, int progress, int downType) {
                heard.add("progress " + id + " " + progress + " " + downType);
            }

            public void downloadCompleted(String id, int downType) {
                heard.add("completed " + id + " " + downType);
            }

            public void downloadContinued(String id, int downType) {
                heard.add("continued " + id + " " + downType);
            }

            public void downloadPaused(String id, int downType) {
                heard.add("paused " + id + " " + downType);
            }

            public void downloadStoped(String id, int downType) {
                // The stopped line leaves out downType, so the expected list holds "stoped
                // svc-third" with no type.
                heard.add("stoped " + id);
            }

            public void downloadError(String id, int downType) {
                heard.add("error " + id + " " + downType);
            }
        });
        // Built and created but not started; each command below calls onStartCommand on this one
        // instance.
        service = Robolectric.buildService(DownloadService.class).create().get();
    }

    /** Sends a command as DeleteTask and DownloadCommonUtils do. */
    private void command(int type, String id, Serializable bean) {
        Intent intent = new Intent(app, DownloadService.class);
        intent.setAction("com.telrara.livewallpaper.services.IDownloadService");
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("DownloadBean", bean);
        service.onStartCommand(intent, 0, 1);
    }

    @Test
    public void packagesAreQueuedPausedContinuedDeletedAndUnpackedWhileHomeListenersHear() throws Exception {
        WallpaperInfo first = new WallpaperInfo("svc-first", PACKAGE_URL);
        WallpaperInfo second = new WallpaperInfo("svc-second", PACKAGE_URL);
        WallpaperInfo third = new WallpaperInfo("svc-third", PACKAGE_URL);
        // Type 6 queues a package; the calls below use 3 to pause, 4 to delete and 5 to continue,
        // with id or bean as each type needs.
        command(6, null, first);
        // the manager's thread takes the first at once; the next commands come after that, as a user's do
        DownloadManager manager = ReflectionHelpers.getField(service, "mDownloadManager");
        // Waits up to 200 rounds of 10 ms, about two seconds, for the manager field, read by
        // reflection, to report a running task, so that first is the one running before the others
        // are queued.
        for (int i = 0; i < 200 && manager.getDownloadingTaskCount() == 0; i++) {
            Thread.sleep(10);
        }
        command(6, null, second);
        command(6, null, third);
        // the second and third wait behind the first: pause the second, delete the third, go on with the second
        command(3, "svc-second", null);
        command(4, "svc-third", null);
        command(5, null, second);
        idleUntil(() -> heard.contains("completed svc-second 0"));

        assertTrue(heard.contains("progress svc-first 100 0"));
        assertTrue(heard.contains("progress svc-second 100 0"));
        // Progress lines depend on timing, so they are dropped and only the ordered life-cycle
        // events are compared.
        heard.removeIf(event -> event.startsWith("progress"));
        // Each queued package first reports continued; the second is paused, the third stopped,
        // the second continued again; only the first and second complete, in that order.
        assertEquals(List.of("continued svc-first 0", "continued svc-second 0", "continued svc-third 0",
                "paused svc-second 0", "stoped svc-third", "continued svc-second 0",
                "completed svc-first 0", "completed svc-second 0"), heard);
        // Completed packages are unpacked: the first's folder has adklwp.lwp and the second's
        // preview.jpg, while the deleted third never gets an unpack folder.
        assertTrue(new File(first.getUnZipPath(), "adklwp.lwp").isFile());
        assertTrue(new File(second.getUnZipPath(), "preview.jpg").isFile());
        assertFalse(new File(third.getUnZipPath()).exists());
    }

    @Test
    public void aPackageLeftHalfDownloadedIsCompletedWhenTheServerSendsItWhole() throws Exception {
        // a paused download left the package's first bytes; the server answers the range with the whole file
        WallpaperInfo resumed = new WallpaperInfo("svc-resumed", PACKAGE_URL);
        byte[] served = Files.readAllBytes(new File(System.getProperty("backend.dir"), "static/download/wallpaper.zip").toPath());
        new File(Const.DIR.DOWNLOAD).mkdirs();
        // A download left in progress is a ".temp" file beside the target path; here it holds the
        // package's first 100 bytes.
        Files.write(new File(resumed.getDownloadPath() + ".temp").toPath(), Arrays.copyOf(served, 100));
        command(6, null, resumed);
        // Waits for either outcome, so a failure ends the wait and is reported by the assert below
        // rather than by a timeout.
        idleUntil(() -> heard.contains("completed svc-resumed 0") || heard.contains("error svc-resumed 0"));

        assertTrue(heard.contains("completed svc-resumed 0"));
        // The finished file must equal the served file byte for byte, so the 100 old bytes were
        // not kept in front of the whole body the server sent.
        assertArrayEquals(served, Files.readAllBytes(new File(resumed.getDownloadPath()).toPath()));
        assertTrue(new File(resumed.getUnZipPath(), "adklwp.lwp").isFile());
    }

    @Test
    public void aPromotedApkThatFailsToDownloadIsHeardAsAnErrorAndLeavesNoFile() throws Exception {
        // addAd queues a service start for a promoted apk at a url the stub backend does not
        // serve; the next line delivers that intent to the service.
        DownloadCommonUtils.addAd(app, "svc-missing", "http://files.example/download/missing.apk");
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idleUntil(() -> heard.contains("error svc-missing 1"));

        // Type 1 marks the apk download: it is heard as continued, then as an error, with no
        // progress or completion in between.
        assertEquals(List.of("continued svc-missing 1", "error svc-missing 1"), heard);
        assertFalse(new File(Const.DIR.APKS_FOLDER, "svc-missing.apk").exists());
    }
}
