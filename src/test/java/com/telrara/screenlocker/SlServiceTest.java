/*
 * Runs SlService and its lock window under Robolectric, advancing the main looper's clock to play
 * out the screen-off lock delay, unlock attempts and animations. Each test first calls
 * lockOnScreenOff, which starts the service from the intent that switching the locker on records
 * and returns the locked, attached window. The @After hook destroys that service. Unlocks are
 * driven by synthetic touches on the pattern view, key calls on the PIN pad or taps on
 * notification rows. Each test then checks the window's locked and attached state.
 */
package com.telrara.screenlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdetro.view.LockPatternView;
import com.ixdetro.view.layout.LockNumViewLinearLayout;
import com.telrara.livewallpaper.R;
import com.telrara.screenlocker.utils.SlPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SlService> service;

    @After
    public void stopService() {
        // service is only assigned in lockOnScreenOff, which every test here calls.
        service.destroy();
    }

    /** The locker switched on, the service started as SlPrefs.setLockerEnabled starts it, then the screen goes off. */
    private SlWindow lockOnScreenOff() {
        SlPrefs.setLockerEnabled(app, true);
        // Switching the locker on is what asks for the service; Robolectric only records the
        // intent, so the service is built from it.
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(SlService.class, started).create().startCommand(0, 1);
        SlWindow window = SlWindow.getInstance();
        assertFalse(window.isLocked());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The lock comes after the configured delay, so the clock is run just past it.
        idle(SlPrefs.getDelayLock(app));
        assertTrue(window.isLocked());
        assertTrue(window.isAttachedToWindow());
        return window;
    }

    private static void idle(long ms) {
        // The extra 10 ms carries the clock past tasks due exactly at the delay, so even idle(0)
        // advances 10 ms and runs anything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 10));
    }

    /** The unlock page (page 0) that the user swipes to; for pattern and PIN it holds the pass panel. */
    private static View passPanel(SlWindow window) {
        // Idling after the page change lets posted work run before the unlock view is fetched.
        window.setPagerIndex(0, false);
        idle(0);
        return window.getSlUnlockView();
    }

    /** A finger drawing the pattern through the cells (0 to 8, row by row). */
    static void draw(LockPatternView view, int... cells) {
        // All events share the down and event time t. Cell c is touched at the centre of column c
        // % 3 and row c / 3, with w and h a third of the view's size. For cell 7 that is column 1,
        // row 2, so x = 1.5w and y = 2.5h. The first cell gets DOWN, later ones MOVE, and the last
        // also gets UP at the same point.
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void screenOffLocksAndOnlyTheSetPatternUnlocks() {
        // The pattern is kept as cell indices in drawing order, so 0124 is the top row left to
        // right, then the centre. Drawing 0, 1, 2 leaves out the centre and must not unlock.
        SlPrefs.setPatternPassword(app, "0124");
        SlPrefs.setLockerType(app, SlPrefs.LOCKER_PATTERN);
        SlWindow window = lockOnScreenOff();

        LockPatternView pattern = (LockPatternView) passPanel(window).findViewById(R.id.pattern_unlocker);
        assertTrue(pattern.isShown());
        draw(pattern, 0, 1, 2);
        // A second of clock lets the attempt's outcome play out before the lock state is read.
        idle(1000);
        assertTrue(window.isLocked());

        draw(pattern, 0, 1, 2, 4);
        idle(1000);
        // Unlocking also takes the window off the screen.
        assertFalse(window.isLocked());
        assertFalse(window.isAttachedToWindow());
    }

    @Test
    public void screenOffLocksAndOnlyTheSetPinUnlocks() {
        SlPrefs.setDigitPassword(app, "2580");
        SlPrefs.setLockerType(app, SlPrefs.LOCKER_DIGIT);
        SlWindow window = lockOnScreenOff();

        LockNumViewLinearLayout pad = (LockNumViewLinearLayout) passPanel(window).findViewById(R.id.digit_unlocker);
        assertTrue(pad.isShown());
        // Each digit goes straight to the pad's key handler, four per attempt; 1234 is wrong and
        // must leave the window locked.
        for (char c : "1234".toCharArray()) {
            pad.onKey(c, null);
        }
        idle(1000);
        assertTrue(window.isLocked());

        for (char c : "2580".toCharArray()) {
            pad.onKey(c, null);
        }
        idle(1000);
        assertFalse(window.isLocked());
    }

    /** A notification that the system hands the listener, as an app posts it. */
    private StatusBarNotification posted(String pkg, int id, String text) {
        // The channel and title are fixed; only package, id and text vary. Both package slots get
        // pkg, with no tag, this process's uid and user, and zero for pid and post time.
        Notification n = new Notification.Builder(app, "chat").setContentTitle("小林").setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n, Process.myUserHandle(), null, 0);
    }

    @Test
    public void chosenAppsNotificationsAreOnTheLockPageAndATapOpensTheApp() {
        // Only this app's package is chosen, so the post from com.example.other must be left off
        // the lock page.
        SlPrefs.saveAppPkgs(app, Arrays.asList(app.getPackageName()));
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        listener.onNotificationPosted(posted(app.getPackageName(), 1, "晚上一起吃饭"));
        listener.onNotificationPosted(posted("com.example.other", 2, "没选的应用"));
        listener.onNotificationPosted(posted(app.getPackageName(), 3, "明天见"));
        SlWindow window = lockOnScreenOff();

        ViewGroup messages = (ViewGroup) window.getSlMainView().findViewById(R.id.sl_messages);
        assertEquals(2, messages.getChildCount());
        // 通知被移除: 锁屏上也没了
        listener.onNotificationRemoved(posted(app.getPackageName(), 3, "明天见"));
        assertEquals(1, messages.getChildCount());
        // The row left is the first post, id 1. Tapping it starts an activity of this package and,
        // after a short delay, unlocks the window.
        TextView row = (TextView) messages.getChildAt(0);
        assertTrue(row.getText().toString().contains("晚上一起吃饭"));
        row.performClick();
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        idle(500);
        assertFalse(window.isLocked());
    }

    @Test
    public void shortcutAddedInItsSettingsIsKeptAndOnTheWindowAtTheNextLock() throws InterruptedException {
        final SlWindow window = lockOnScreenOff();
        // Robolectric's view animation takes the parent of the view it sizes for a View, and a
        // window's root has none: the fade that a lock starts on the whole window gets its size
        // once the window is added, as a device's first draw gives it
        window.addListener(new SlWindow.Listener() {
            public void onLock() {
                window.getAnimation().initialize(window.getWidth(), window.getHeight(), window.getWidth(), window.getHeight());
            }

            public void onUnlock() {
            }

            public void onDestroy() {
            }
        });
        // The count read after this wait is the baseline the new shortcut must raise by one.
        idle(1000);
        int before = ((ShortcutView) window.getSlMainView().findViewById(R.id.sl_shortcut_view)).getAppCount();
        // The same window instance stays in use and is locked again further down.
        SlService.unlockScreen(app);
        idle(1000);

        ActivityController<SlShortcutActivity> controller = Robolectric.buildActivity(SlShortcutActivity.class).setup();
        SlShortcutActivity shortcuts = controller.get();
        GridView others = (GridView) shortcuts.findViewById(R.id.otherGrid);
        // The other-apps grid fills from background work, so the loop sleeps in real time, up to
        // 50 times 50 ms, and idles so results posted to the main looper are applied.
        for (int i = 0; i < 50 && others.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            idle(0);
        }
        idle(0);
        // The first app in the grid is expected to be this app, as the assertion below checks;
        // button_right_one confirms the choice and closes the screen.
        others.performItemClick(others.getChildAt(0), 0, 0);
        shortcuts.findViewById(R.id.button_right_one).performClick();
        assertTrue(shortcuts.isFinishing());
        // The kept list is only read after pause, which the finishing activity passes through.
        controller.pause();
        assertTrue(SlPrefs.getShortcutAppList(app).contains(app.getPackageName()));

        // Screen off locks the same window again, and the listener's onLock sizes its fade.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(SlPrefs.getDelayLock(app));
        assertTrue(window.isLocked());
        ShortcutView column = (ShortcutView) window.getSlMainView().findViewById(R.id.sl_shortcut_view);
        // The column reloads its apps asynchronously, so it is polled the same way until its count
        // moves off the baseline.
        for (int i = 0; i < 50 && column.getAppCount() == before; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(before + 1, column.getAppCount());
    }
}
