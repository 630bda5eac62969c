/*
 * Checks the about screen: its version label, and what tapping the check-for-updates button shows.
 * It compares the installed version code with the server's answer, first for the installed build
 * and then for one made to look older.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telrara.livewallpaper.user.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AwpAboutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh about screen each time and taps its check button; MeTab.idle lets the
     * server's reply arrive and be handled before the caller reads the toast or dialog.
     */
    private AwpAboutActivity checkNew() throws InterruptedException {
        AwpAboutActivity activity = Robolectric.buildActivity(AwpAboutActivity.class, new Intent(app, AwpAboutActivity.class)).setup().get();
        activity.findViewById(R.id.checkNew).performClick();
        MeTab.idle();
        return activity;
    }

    @Test
    public void versionAndCheckForUpdates() throws Exception {
        AwpAboutActivity activity = checkNew();
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        // the server's version is this one
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        // an older install: the server's is newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // With versionCode set to 0 on the package info Robolectric hands out, the server's
        // version counts as newer, so a dialog is expected instead of the "latest" toast.
        checkNew();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.id_dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.id_dialog_content)).getText().toString().startsWith("修复已知问题"));
        // The update action is asserted on the view with id id_dialog_cancel, since that is the
        // view in this dialog that holds the "立即更新" text.
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.id_dialog_cancel)).getText().toString());
    }
}
