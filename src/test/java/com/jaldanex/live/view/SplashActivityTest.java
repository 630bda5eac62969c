/*
 * Drives SplashActivity's first-run consent dialog. On the first start a dialog shows,
 * SplashActivity.hasAccept is false and nothing is started. After the positive button and a
 * main-looper idle, hasAccept becomes true, the home activity is started and the splash finishes.
 * A later start shows no new dialog and goes straight to home. Refusing finishes the splash
 * without starting anything.
 */
package com.jaldanex.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.telrara.livewallpaper.AwpHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartAsksConsentThenOpensHomeLaterStartsGoStraightOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // 首次启动: 先请用户同意协议, 同意前什么都不做
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertFalse(SplashActivity.hasAccept);
        // Nothing is started before the user answers the dialog.
        assertNull(shadow.getNextStartedActivity());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the checks below see its result.
        shadowOf(Looper.getMainLooper()).idle();

        // 同意后初始化各 SDK, 没有开屏广告就进首页
        assertTrue(SplashActivity.hasAccept);
        assertEquals(AwpHomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // 以后启动: 不再询问, 直接进首页
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame with the first dialog proves the later start created no new dialog.
        assertSame(consent, ShadowAlertDialog.getLatestDialog());
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(AwpHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingTheConsentLeavesWithoutSetUpOrHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        // A null result shows that refusing started no activity, not even the home screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
