/*
 * Drives the push receiver under Robolectric by sending the push SDK's broadcast with a JSON
 * payload and then reading what was posted from the NotificationManager shadow. The payload's
 * "show" field picks the kind of notification: 1 a text one, 2 a banner with a downloaded image, 3
 * a group of wallpaper images, 201 an update offer. Text and update notifications are read right
 * after push returns. The image kinds are polled with waitFor because their images arrive from
 * background work. Taps are checked by sending the content PendingIntent and reading the activity
 * Robolectric records as started.
 */
package com.telrara.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The push SDK's broadcast with a payload, as the manifest entry receives it. */
    private void push(String payload) {
        // The extras copy the SDK's broadcast and only the payload varies. The payload travels as
        // UTF-8 bytes, which keeps the Chinese titles intact.
        Intent intent = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        intent.putExtra("taskid", "t1");
        intent.putExtra("messageid", "m1");
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper, so idling it runs the receiver
        // before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper on each pass so that work posted back from background threads runs,
     * and stops when the id appears or uptime passes ten seconds beyond the start. In the second
     * case the final lookup returns null.
     */
    private Notification waitFor(int id) {
        long end = SystemClock.uptimeMillis() + 10000;
        while (notifications.getNotification(id) == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return notifications.getNotification(id);
    }

    @Test
    public void normalPushNotifiesAndItsTapOpensTheAppWithTheExtras() throws Exception {
        // The title and desc should become the notification's title and text under id 123, and
        // type and value should travel as extras on the intent its tap starts.
        push("{\"id\":\"9\",\"show\":1,\"type\":\"detail\",\"value\":\"v42\",\"title\":\"新壁纸\",\"desc\":\"快来看\"}");

        Notification n = notifications.getNotification(123);
        assertEquals("新壁纸", shadowOf(n).getContentTitle().toString());
        assertEquals("快来看", shadowOf(n).getContentText().toString());
        // Sending the content PendingIntent stands in for a tap; Robolectric records the activity
        // instead of launching it.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AwpHomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.telrara.livewallpaper.ACTION_PUSH", opened.getAction());
        assertEquals("detail", opened.getStringExtra("type"));
        assertEquals("v42", opened.getStringExtra("value"));

        // 大图模式: 下载图片后以横幅显示
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier notification was cancelled so that waitFor(123) only succeeds once the
        // banner itself is posted under the same id. A non-null contentView means it uses a custom
        // layout.
        push("{\"show\":2,\"type\":\"web\",\"value\":\"http://x\",\"title\":\"横幅\",\"imgUrl\":\"http://img0.cdn.example/media/red.jpg\"}");
        assertNotNull(waitFor(123).contentView);
    }

    @Test
    public void groupPushShowsItsImagesEachOpeningItsWallpaper() throws Exception {
        // two entries (fewer than four slots)
        push("{\"show\":3,\"desc\":\"本周精选\",\"value\":\"[{\\\"value\\\":\\\"a1\\\",\\\"imgUrl\\\":\\\"http://img0.cdn.example/media/blue.jpg\\\"},"
                + "{\\\"value\\\":\\\"a2\\\",\\\"imgUrl\\\":\\\"http://img0.cdn.example/media/green.jpg\\\"}]\"}");

        // The group's value is a JSON array encoded inside a string, hence the doubled escaping.
        // Each entry pairs a wallpaper value with an image URL, and the group is expected under id
        // 624485.
        Notification n = waitFor(624485);
        View big = null;
        long end = SystemClock.uptimeMillis() + 10000;
        // The big RemoteViews is applied again on each pass, inflating fresh views from its
        // current state, so images set after posting show up. The loop ends once both filled slots
        // have drawables or ten seconds pass.
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            big = n.bigContentView.apply(app, new FrameLayout(app));
            if (((ImageView) big.findViewById(R.id.iv_video_2)).getDrawable() != null
                    && ((ImageView) big.findViewById(R.id.iv_video_1)).getDrawable() != null) {
                break;
            }
        }
        assertNotNull(((ImageView) big.findViewById(R.id.iv_video_1)).getDrawable());
        assertNotNull(((ImageView) big.findViewById(R.id.iv_video_2)).getDrawable());
        // Only two entries were sent, so the third slot must stay without an image.
        assertNull(((ImageView) big.findViewById(R.id.iv_video_3)).getDrawable());

        Intent slot = new Intent(app, AwpHomeActivity.class).setAction("com.telrara.livewallpaper.ACTION_PUSH");
        // FLAG_NO_CREATE looks up the PendingIntent already registered under request code 1, the
        // second slot, without making one. PendingIntent matching ignores extras, so this bare
        // intent with the same component and action finds the receiver's intent and exposes its
        // saved extras.
        PendingIntent second = PendingIntent.getActivity(app, 1, slot, PendingIntent.FLAG_NO_CREATE);
        assertEquals("a2", shadowOf(second).getSavedIntent().getStringExtra("value"));
        // The entries carry no type, yet the slot's intent is expected to open with type detail.
        assertEquals("detail", shadowOf(second).getSavedIntent().getStringExtra("type"));
    }

    /** The platform's NotificationManager refuses a notification without a small icon. */
    @Implements(NotificationManager.class)
    public static class ShadowIconCheckingNotificationManager extends ShadowNotificationManager {
        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            if (notification.icon == 0) {
                throw new IllegalArgumentException("Invalid notification (no valid small icon)");
            }
            super.notify(tag, id, notification);
        }
    }

    @Test
    @Config(shadows = ShadowIconCheckingNotificationManager.class)
    public void groupPushWhoseImagesAreAlreadyLoadedIsPostedWhole() throws Exception {
        // A single entry, so only one slot has to fill.
        String group = "{\"show\":3,\"desc\":\"本周精选\",\"value\":\"[{\\\"value\\\":\\\"a1\\\",\\\"imgUrl\\\":\\\"http://img0.cdn.example/media/blue.jpg\\\"}]\"}";
        push(group);
        Notification first = waitFor(624485);
        // Waits until the image has landed in the big view, so the repeat push below finds it
        // already loaded.
        long end = SystemClock.uptimeMillis() + 10000;
        while (((ImageView) first.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.iv_video_1)).getDrawable() == null
                && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the same images again: they come from memory while the notification is being built
        push(group);
        // No waitFor here: with the image already at hand, the repeat is expected to be posted
        // within push's own idle. It must arrive complete, with content view and image, and pass
        // the small-icon check.
        Notification n = notifications.getNotification(624485);
        assertNotNull(n.contentView);
        assertNotNull(((ImageView) n.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.iv_video_1)).getDrawable());
    }

    @Test
    public void newerVersionPushOffersTheUpdateInTheStore() throws Exception {
        // Only a version and a desc are sent; the offer is expected under id 1193046 with the desc
        // as its text.
        push("{\"show\":201,\"version\":2,\"desc\":\"修复了一些问题\"}");

        Notification n = notifications.getNotification(1193046);
        assertEquals("修复了一些问题", shadowOf(n).getContentText().toString());
        // FLAG_UPDATE_CURRENT makes a later offer replace the extras of a PendingIntent that
        // already exists for the same intent.
        assertEquals(PendingIntent.FLAG_UPDATE_CURRENT, shadowOf(n.contentIntent).getFlags());
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The tap should open the store listing for the app's package through a market: URI.
        assertEquals("market://details?id=com.telrara.livewallpaper", opened.getDataString());
    }
}
