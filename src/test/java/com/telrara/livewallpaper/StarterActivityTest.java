/*
 * Starts StarterActivity through its full setup and checks that it neither finishes itself nor
 * starts another activity.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    @Test
    public void startsAndOpensNothingElse() {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        // getNextStartedActivity gives null when nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
