/*
 * Checks that push and reply start on and do-not-disturb off, that turning push off shows the off
 * text and disables the reply box, and that a push broadcast then posts no notification. Closing
 * and reopening the screen must show both choices still off.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AwpSettingPushActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AwpSettingPushActivity open() {
        return Robolectric.buildActivity(AwpSettingPushActivity.class, new Intent(app, AwpSettingPushActivity.class)).setup().get();
    }

    @Test
    public void pushTurnedOffIsKeptAndNoPushIsShown() {
        AwpSettingPushActivity activity = open();
        CompoundButton pushSwitch = activity.findViewById(R.id.setting_push_switch);
        CheckBox reply = activity.findViewById(R.id.setting_push_reply_cb);
        assertTrue(pushSwitch.isChecked());
        assertTrue(reply.isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.setting_push_no_distrub_cb)).isChecked());

        // Reply is turned off first, while it is still enabled, because turning push off disables
        // it.
        reply.performClick();
        pushSwitch.performClick();
        assertEquals("关闭", ((TextView) activity.findViewById(R.id.setting_push_desc)).getText().toString());
        assertFalse(reply.isEnabled());

        // the push SDK's broadcast with a normal payload: with push off no notification comes
        Intent push = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        // The payload goes in as UTF-8 bytes of the JSON, not as a string.
        push.putExtra("action", 10001);
        push.putExtra("payload", "{\"id\":\"9\",\"show\":1,\"type\":\"detail\",\"value\":\"v42\",\"title\":\"新壁纸\",\"desc\":\"快来看\"}"
                .getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(push);
        // Delivers the broadcast to its receivers before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // 123 is the notification id checked for a push; null means nothing was posted under it.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(123));

        // The back arrow finishes the screen.
        activity.findViewById(R.id.arrow_left).performClick();
        assertTrue(activity.isFinishing());
        // A fresh instance can only show both switches off if the choices were stored.
        AwpSettingPushActivity again = open();
        assertFalse(((CompoundButton) again.findViewById(R.id.setting_push_switch)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.setting_push_reply_cb)).isChecked());
    }
}
