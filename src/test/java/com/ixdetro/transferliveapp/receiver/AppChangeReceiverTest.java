/*
 * Checks that the receiver the manifest declares for package-added broadcasts reacts only to the
 * package whose NotificationConfig is held by AppManager. A config with notify id 77 and a scheme
 * string is stored under a package name, and notification 77 is posted. The receiver is then found
 * through the package manager's broadcast query, instantiated by its class name and given two
 * broadcasts directly. An unrelated package leaves the notification in place. The stored package
 * clears the notification and starts exactly one ACTION_VIEW, with the stored scheme as its data.
 */
package com.ixdetro.transferliveapp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixdetro.transferliveapp.manager.AppManager;
import com.ixdetro.transferliveapp.model.NotificationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppChangeReceiverTest {

    @Test
    public void installedLiveAppClearsItsNotificationAndOpensTheStoredScheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationConfig config = new NotificationConfig();
        config.notifyID = 77;
        config.shcemeStr = "resshare://wallpaper?id=5";
        // The key has to match the package part of the second broadcast's package: Uri; otherwise
        // that broadcast is handled like the unrelated one.
        AppManager.putNotifyConfig("com.novv.resshare", config);
        nm.notify(77, new Notification());

        // the receiver the manifest registers for installs (Robolectric's own dispatch ignores the
        // filter's package scheme, so the broadcast is handed to it here)
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app"));
        // Stays null if the query finds no receiver with this class name, and the first onReceive
        // call below then throws a NullPointerException.
        BroadcastReceiver receiver = null;
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            if (info.activityInfo.name.equals(AppChangeReceiver.class.getName())) {
                receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
            }
        }

        // another app's install changes nothing
        receiver.onReceive(app, added);
        // The posted notification is still the only one, so the unrelated package cleared nothing.
        assertEquals(1, shadowOf(nm).size());

        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.novv.resshare")));

        assertEquals(0, shadowOf(nm).size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("resshare://wallpaper?id=5", opened.getDataString());
        // A second empty read shows the scheme was opened exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
