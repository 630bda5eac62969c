package com.telrara.screenlocker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SlService> service;

    @After
    public void stopService() {
        service.destroy();
    }

    /** The locker switched on, the service started as SlPrefs.setLockerEnabled starts it, then the screen goes off. */
    private SlWindow lockOnScreenOff() {
        SlPrefs.setLockerEnabled(app, true);
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(SlService.class, started).create().startCommand(0, 1);
        SlWindow window = SlWindow.getInstance();
        assertFalse(window.isLocked());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(SlPrefs.getDelayLock(app));
        assertTrue(window.isLocked());
        assertTrue(window.isAttachedToWindow());
        return window;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 10));
    }

    /** The unlock page (page 0) that the user swipes to; for pattern and PIN it holds the pass panel. */
    private static View passPanel(SlWindow window) {
        window.setPagerIndex(0, false);
        idle(0);
        return window.getSlUnlockView();
    }

    /** A finger drawing the pattern through the cells (0 to 8, row by row). */
    static void draw(LockPatternView view, int... cells) {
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
        SlPrefs.setPatternPassword(app, "0124");
        SlPrefs.setLockerType(app, SlPrefs.LOCKER_PATTERN);
        SlWindow window = lockOnScreenOff();

        LockPatternView pattern = (LockPatternView) passPanel(window).findViewById(R.id.pattern_unlocker);
        assertTrue(pattern.isShown());
        draw(pattern, 0, 1, 2);
        idle(1000);
        assertTrue(window.isLocked());

        draw(pattern, 0, 1, 2, 4);
        idle(1000);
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
}
