/*
 * Checks the receiver for system download-complete broadcasts. A download enqueued through the
 * system DownloadManager is marked successful on its shadow, and a completion broadcast is sent
 * for its id. When ApkDownloadManager has recorded that id, the receiver starts the package
 * installer on the downloaded file. When the id was not recorded, no activity is started.
 */
package com.telrara.livewallpaper.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.telrara.livewallpaper.download.ApkDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompleteDownloadReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The real system service in Robolectric; its shadow records the enqueued request so its
     * status can be set by hand.
     */
    private final DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    /** A download that the system download manager finished, as it reports it. */
    private long finishedDownload(String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://files.example/download/app.apk"));
        // The destination's file name is what the installer intent's uri is checked against later,
        // "promoted.apk" in the first case.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        long id = system.enqueue(request);
        // Marking the request successful makes the download manager report it as finished when the
        // receiver looks up the id.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    private void complete(long id) {
        // Builds the broadcast the system sends when a download ends, carrying the download id as
        // EXTRA_DOWNLOAD_ID.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        // The receiver is called on the main looper, so the broadcast is only handled once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFinishedDownloadThatApkDownloadManagerRecordedOpensTheInstaller() {
        // Storage must read as mounted for the public download folder to be in use.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public folders lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        long id = finishedDownload("promoted.apk");
        // Only ids added here get the installer; the second download below is never added.
        ApkDownloadManager.getInstance().addId(id);

        complete(id);
        // The installer is a VIEW intent with the package-archive MIME type, and its uri ends in
        // the file name given to the request.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("promoted.apk", installer.getData().getLastPathSegment());

        // a download that the app did not record is left alone
        complete(finishedDownload("other.apk"));
        // Null means no activity was started for the unrecorded download; the installer from the
        // first case was already taken off the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
