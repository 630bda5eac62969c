/*
 * Checks that the sliding menu opens and closes through SlidingActivity's toggle and opens through
 * a finger drag. setUp configures a plain menu view and content view with an 80 px behind offset
 * and full-screen touch mode between create and start, so all of it is in place before the
 * activity is shown. Openness is measured by where the content's left edge lands on screen.
 */
package com.telrara.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telrara.slidingmenu.app.SlidingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    private SlidingActivity activity;
    private SlidingMenu sm;
    private View menu;
    private View content;

    @Before
    public void setUp() {
        ActivityController<SlidingActivity> controller = Robolectric.buildActivity(SlidingActivity.class).create();
        activity = controller.get();
        sm = activity.getSlidingMenu();
        menu = new View(activity);
        content = new View(activity);
        sm.setBehindContent(menu);
        activity.setContentView(content);
        sm.setBehindOffset(80);
        // Full-screen touch mode lets a drag starting anywhere over the content move the menu,
        // which dragOpens relies on.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        controller.start().resume().visible();
    }

    private int contentLeft() {
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return location[0];
    }

    @Test
    public void toggleOpensThenCloses() {
        assertFalse(menu.isShown());
        activity.toggle();
        // A second of looper time lets the slide settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isShown());
        // When open, 80 px of the content stays on screen, so its left edge sits at the width
        // minus 80. On a 480 px wide menu that is 400.
        assertEquals(sm.getWidth() - 80, contentLeft());

        activity.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isShown());
        assertEquals(0, contentLeft());
    }

    @Test
    public void dragOpens() {
        long t = SystemClock.uptimeMillis();
        float y = sm.getHeight() / 2f;
        // The finger goes down 20 px from the left edge, halfway down, moves right to 200 px over
        // half a second, then lifts; this is expected to settle the menu open.
        sm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        sm.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 60, y, 0));
        sm.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 200, y, 0));
        sm.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isShown());
        assertEquals(sm.getWidth() - 80, contentLeft());
    }
}
