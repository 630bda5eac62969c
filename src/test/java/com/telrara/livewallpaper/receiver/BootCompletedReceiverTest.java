/*
 * Checks that a boot-completed broadcast copies a stored online parameter into the setting it
 * controls: the string "true" under online_open_praise becomes the boolean praise_detail_switch.
 */
package com.telrara.livewallpaper.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrara.livewallpaper.manager.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @Test
    public void bootAppliesTheStoredOnlineParams() {
        Application app = RuntimeEnvironment.getApplication();
        PrefManager.getInstance().setStringToPrefs(app, "online_open_praise", "true");

        // The receiver runs on the main looper, so idling is needed before the setting can be
        // read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // The default false in the read means the test passes only if the receiver wrote true.
        assertTrue(PrefManager.getInstance().getBooleanFromPrefs(app, "praise_detail_switch", false));
    }
}
