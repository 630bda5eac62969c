/*
 * Checks that a boot-completed broadcast, with the locker switched on, starts SlService. It also
 * checks that starting that service replaces the SlWindow instance.
 */
package com.telrara.screenlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrara.screenlocker.utils.SlPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SlReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheLockerServiceWhichOpensItsWindow() {
        SlPrefs.setLockerEnabled(app, true);
        SlWindow before = SlWindow.getInstance();
        // Switching the locker on may itself start the service, so the record is cleared to make
        // the next started service the one the boot broadcast asked for.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SlService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the service is built from that intent and
        // taken through create and one start command by hand.
        ServiceController<SlService> service = Robolectric.buildService(SlService.class, started).create().startCommand(0, 1);
        assertNotSame(before, SlWindow.getInstance());
        service.destroy();
    }
}
