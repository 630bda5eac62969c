/*
 * Tests that the start manager asks for agreement to the user agreement and privacy policy on the
 * first start, and reports the answer to the callback only after the dialog is accepted. On a
 * later start it calls back at once with true and shows no new dialog, so the acceptance from the
 * first start is remembered.
 */
package com.quarivik.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArkToolTest {

    @Test
    public void firstStartAsksConsentLaterStartsGoOnAtOnce() {
        List<Boolean> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The default config has to be set on each activity before startApp is called.
        ArkTool.setDefaultConfig(activity, "test");
        ArkTool.getStartManager().startApp(activity, allow -> answers.add(allow));

        // 首次启动: 等用户答复
        assertTrue(answers.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("《用户协议》") && message.contains("《隐私政策》"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer is delivered through the main looper, so it arrives only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(true), answers);

        // 再次启动: 不再询问
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ArkTool.setDefaultConfig(next, "test");
        ArkTool.getStartManager().startApp(next, allow -> answers.add(allow));
        assertEquals(Arrays.asList(true, true), answers);
        // The latest dialog is still the first one, which proves that no second dialog was shown.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
