/*
 * Drives the locker's settings screens under Robolectric and checks what they keep in SlPrefs.
 * Each flow starts at SlSettingActivity or SlUnlockModeActivity and clicks the views a user would.
 * The follow helper turns each recorded startActivity into the next real activity, checking its
 * class on the way. Pattern and PIN pads are fed with SlServiceTest.draw and direct key calls.
 * Results are read from SlPrefs, the activity's finishing state and its result code.
 */
package com.telrara.screenlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdetro.view.LockPatternView;
import com.ixdetro.view.layout.LockNumViewLinearLayout;
import com.telrara.livewallpaper.R;
import com.telrara.screenlocker.utils.SlPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SlSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the locker settings as the locker's notification does. */
    private SlSettingActivity openSettings() {
        Intent intent = new Intent(app, SlSettingActivity.class).putExtra("from", "notification");
        return Robolectric.buildActivity(SlSettingActivity.class, intent).setup().get();
    }

    /** Starts the activity that the given one asked for. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Robolectric records started activities rather than launching them. This takes the latest
        // one, asserts its class and builds that activity with the very same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesAreKeptAndTurningTheLockerOffStopsItsService() {
        SlSettingActivity settings = openSettings();
        ((CompoundButton) settings.findViewById(R.id.lockerImg)).performClick();
        ((CompoundButton) settings.findViewById(R.id.vibrateImg)).performClick();
        ((CompoundButton) settings.findViewById(R.id.sl_notification_Img)).performClick();
        // One click per switch is expected to turn it on, so all three start off.
        assertTrue(SlPrefs.isLockerEnabled(app));
        assertTrue(SlPrefs.isVibrationEnabled(app));
        assertTrue(SlPrefs.isNotificationEnabled(app));

        // Switching the locker on asked for SlService; building it from that request gives
        // switching off a live service to stop.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<SlService> service = Robolectric.buildService(SlService.class, started).create().startCommand(0, 1);
        ((CompoundButton) settings.findViewById(R.id.lockerImg)).performClick();
        assertFalse(SlPrefs.isLockerEnabled(app));
        // Switching off should make the running service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // A new activity reads the switches back from SlPrefs, so its states and the locker
        // description show what was kept.
        SlSettingActivity again = openSettings();
        assertFalse(((CompoundButton) again.findViewById(R.id.lockerImg)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.vibrateImg)).isChecked());
        assertEquals(app.getString(R.string.sl_close), ((TextView) again.findViewById(R.id.lockerDescrible)).getText().toString());
    }

    @Test
    public void patternIsDrawnTwiceKeptThenVerifiedBeforeTheModeChanges() {
        SlSettingActivity settings = openSettings();
        // With no pattern kept yet, this row leads to the mode picker.
        settings.findViewById(R.id.unlockModeLayout).performClick();
        SlUnlockModeActivity mode = follow(settings, SlUnlockModeActivity.class);
        mode.findViewById(R.id.mode_patternLayout).performClick();

        SlLockPatternSettings newPattern = follow(mode, SlLockPatternSettings.class);
        LockPatternView pad = (LockPatternView) newPattern.findViewById(R.id.lock_pattern);
        // A new pattern has to be drawn twice the same way; idling between draws runs work the
        // first draw posted.
        SlServiceTest.draw(pad, 0, 3, 6, 7);
        idle();
        SlServiceTest.draw(pad, 0, 3, 6, 7);
        assertTrue(newPattern.isFinishing());
        assertEquals(SlPrefs.LOCKER_PATTERN, SlPrefs.getLockerType(app));
        // Cells 0, 3, 6, 7 run down the left column and then to the bottom centre, and are kept as
        // the digits 0367.
        assertEquals("0367", SlPrefs.getPatternPassword(app));

        // 再次进入解锁方式须先画出原图案
        settings.findViewById(R.id.unlockModeLayout).performClick();
        SlLockPatternSettings check = follow(settings, SlLockPatternSettings.class);
        pad = (LockPatternView) check.findViewById(R.id.lock_pattern);
        // A wrong pattern leaves the check open; the kept one finishes it with RESULT_OK.
        SlServiceTest.draw(pad, 0, 1, 2);
        assertFalse(check.isFinishing());
        SlServiceTest.draw(pad, 0, 3, 6, 7);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void pinIsEnteredTwiceAndKept() {
        SlUnlockModeActivity mode = Robolectric.buildActivity(SlUnlockModeActivity.class).setup().get();
        mode.findViewById(R.id.mode_digitLayout).performClick();
        SlLockDigitSettings digit = follow(mode, SlLockDigitSettings.class);
        LockNumViewLinearLayout pad = (LockNumViewLinearLayout) digit.findViewById(R.id.lock_digit);
        // The eight keys are 7391 twice, an entry and its confirmation, and only the four digits
        // are kept.
        for (char c : "73917391".toCharArray()) {
            pad.onKey(c, null);
        }
        assertTrue(digit.isFinishing());
        assertEquals(SlPrefs.LOCKER_DIGIT, SlPrefs.getLockerType(app));
        assertEquals("7391", SlPrefs.getDigitPassword(app));
    }

    @Test
    public void safeQuestionIsKept() {
        SlUnlockModeActivity mode = Robolectric.buildActivity(SlUnlockModeActivity.class).setup().get();
        mode.findViewById(R.id.mode_safeQuestionLayout).performClick();
        SlSafeQuestionActivity question = follow(mode, SlSafeQuestionActivity.class);
        ((EditText) question.findViewById(R.id.editText)).setText("我的出生地是？");
        ((EditText) question.findViewById(R.id.answer)).setText("杭州");
        // OK stores both fields as the question and answer SlPrefs keeps under the pattern.
        question.findViewById(R.id.okBtn).performClick();

        assertTrue(question.isFinishing());
        assertEquals("我的出生地是？", SlPrefs.getPatternPasswordQuestion(app));
        assertEquals("杭州", SlPrefs.getPatternPasswordAnswer(app));
    }

    @Test
    public void pickedNotificationAppIsKeptAndBackOnTheAccessPromptCloses() throws InterruptedException {
        SlSettingActivity settings = openSettings();
        settings.findViewById(R.id.notificationLayout).performClick();
        SlAppActivity apps = follow(settings, SlAppActivity.class);
        // The prompt is already up when the app picker opens, and picking happens behind it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The app list loads from background work; the tip gaining text is taken as the sign it is
        // done, polled up to 50 times 50 ms in real time.
        for (int i = 0; i < 50 && ((TextView) apps.findViewById(R.id.app_tip)).getText().length() == 0; i++) {
            Thread.sleep(50);
            idle();
        }

        // The pager's first child is the first page of apps; clicking item 0 with no view picks
        // the first app, expected to be this one.
        GridView page = (GridView) ((android.view.ViewGroup) apps.findViewById(R.id.appViewPager)).getChildAt(0);
        page.performItemClick(null, 0, 0);
        assertTrue(SlPrefs.getMyAppPkgs(app).contains(app.getPackageName()));

        // Back on the prompt should close it and the whole picker with it.
        prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(prompt.isShowing());
        assertTrue(apps.isFinishing());
    }

    @Test
    public void turningTheLockerOffAsDefaultHomeOffersTheResetGuide() {
        // 本应用是默认桌面 (锁屏的屏蔽Home键设置让它成为默认桌面)
        ComponentName home = new ComponentName(app, SlInitSettingActivity.class);
        // Registering SlInitSettingActivity for MAIN with HOME and DEFAULT makes the package
        // manager see this app as a home screen.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        SlPrefs.setLockerEnabled(app, true);

        SlSettingActivity settings = openSettings();
        ((CompoundButton) settings.findViewById(R.id.lockerImg)).performClick();
        // Switching off then shows a dialog, and its button is found by text in the dialog's view
        // tree.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<View>();
        dialog.findViewsWithText(found, app.getString(R.string.sl_reset_now), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();

        // follow asserts that the click started SlResetGuideActivity.
        follow(settings, SlResetGuideActivity.class);
    }
}
