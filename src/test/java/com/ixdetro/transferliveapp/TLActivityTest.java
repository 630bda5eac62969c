/*
 * Drives TLActivity through Robolectric and checks what each action does to posted notifications
 * and to started activities. Every start passes the same three extras: the action, a notification
 * id and an apk path. The cancel action sets the static TLActivity.sCancelDownload flag, removes
 * only its own notification and finishes. The install action removes its notification, opens the
 * apk file with ACTION_VIEW and the package-archive type, and finishes. Both notifications are
 * posted first, so the count falls from 2 to 1 to 0 in order.
 */
package com.ixdetro.transferliveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TLActivityTest {

    /**
     * Builds the intent with all three extras and calls setup(), so create, start and resume have
     * all run before the activity is returned. The path may be null, as it is for cancel.
     */
    private TLActivity start(String action, int notifyId, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TLActivity.class)
                .putExtra("key_action", action).putExtra("key_notify_id", notifyId).putExtra("key_app_path", path);
        return Robolectric.buildActivity(TLActivity.class, intent).setup().get();
    }

    @Test
    public void cancelStopsTheDownloadAndInstallOpensTheInstaller() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(5, new Notification());
        nm.notify(6, new Notification());

        TLActivity cancel = start("action_cancel", 5, null);
        assertTrue(TLActivity.sCancelDownload);
        assertTrue(cancel.isFinishing());
        // Only notification 6 is left, which shows that cancel removed its own id and not every
        // notification.
        assertEquals(1, shadowOf(nm).size());

        File apk = new File(app.getCacheDir(), "live.apk");
        // The file is created so the path names a real file, and the expected data Uri is built
        // from this same File.
        apk.createNewFile();
        TLActivity install = start("action_install", 6, apk.getPath());
        assertEquals(0, shadowOf(nm).size());
        Intent installer = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertTrue(install.isFinishing());
    }
}
