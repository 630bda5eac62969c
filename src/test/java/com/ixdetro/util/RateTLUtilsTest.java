/*
 * Exercises RateTLUtils' once-per-start rule. init marks a new start, and showRateDialog returns
 * true only on its first call after each init. Once the positive button has opened the market page
 * and checkSuccess has been called, later starts do not ask again. The order of these calls is
 * what the final false depends on.
 */
package com.ixdetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RateTLUtilsTest {

    @Test
    public void askedOncePerStartUntilRatedInMarket() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateTLUtils.init(activity);
        assertTrue(RateTLUtils.showRateDialog(activity));
        // A second call within the same start shows nothing.
        assertFalse(RateTLUtils.showRateDialog(activity));

        // 下次启动再问, 这次去应用市场评分
        RateTLUtils.init(activity);
        assertTrue(RateTLUtils.showRateDialog(activity));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        RateTLUtils.checkSuccess(activity);

        RateTLUtils.init(activity);
        // After checkSuccess, even a fresh init no longer leads to a dialog.
        assertFalse(RateTLUtils.showRateDialog(activity));
    }
}
