/*
 * Sends ACTION_USER_PRESENT and checks that the receiver logs the action under the GuardBroadcast
 * tag.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrara.livewallpaper.utils.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GuardBroadcastTest {

    @Test
    public void logsTheActionItReceives() {
        Application app = RuntimeEnvironment.getApplication();
        LogUtil.setLogLevel(3); // debug mode, as AwpHomeActivity sets it
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Delivers the broadcast; nothing is logged until this runs.
        shadowOf(Looper.getMainLooper()).idle();

        // get(0) needs this message to be the tag's first log entry in the run.
        assertEquals("onReceive intent action: " + Intent.ACTION_USER_PRESENT,
                ShadowLog.getLogsForTag("GuardBroadcast").get(0).msg);
    }
}
