/*
 * Runs the app in Robolectric as a user would, starting from one activity and following each
 * activity it starts. start() builds the first intent from system properties and hands it to
 * show(), once per screen. show() idles the main looper, then answers permission requests and
 * dialogs until neither is pending, prints the screen and returns the next started intent, or null
 * to stop. The answered field remembers the last granted permission request across rounds and
 * screens. Output is on standard out, and each screen's picture is written under target/start/.
 */
package com.telrara.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the program in Robolectric from its launcher (or from the activity named by
 * -Dstart.activity, with -Dstart.extras="key=value;key=value"), accepts the first-run consent,
 * grants the permissions that the app asks for, follows each activity that gets started, and prints
 * each screen's class and texts, saving its picture under target/start/. Not part of the test suite:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Used when -Dstart.activity is not set; its name is given as a string so that the start can
     * report a missing class instead of failing to compile.
     */
    private static final String LAUNCHER = "com.jaldanex.live.view.SplashActivity";
    /**
     * Caps how many screens are followed, so an app that keeps starting activities still ends
     * after eight.
     */
    private static final int MAX_SCREENS = 8;

    private final File outDir = new File("target/start");
    /**
     * getLastRequestedPermission keeps returning the same request object, so this remembers the
     * one already granted to avoid granting it again in every round.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // A class that cannot be loaded is reported and the run ends quietly rather than failing.
        String name = System.getProperty("start.activity", LAUNCHER);
        Class<?> first;
        try {
            first = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet.");
            return;
        }
        outDir.mkdirs();
        Intent intent = new Intent(app, first);
        String extras = System.getProperty("start.extras", "");
        // Each ";"-separated pair adds a string extra: "a=1;b=2" gives a→"1" and b→"2". The
        // default "" splits into one empty piece whose indexOf is -1, and a pair like "=x" has eq
        // 0, so both are skipped.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Stops when show() finds no next activity or after MAX_SCREENS screens.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            intent = show(screen, intent);
        }
    }

    /** Shows one activity, answers what it asks, and returns the intent of the next one, if any. */
    private Intent show(int screen, Intent intent) throws Exception {
        // The next intent carries a component name, and the class behind it must be an Activity or
        // asSubclass throws ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // At most 20 rounds, so an activity that keeps asking cannot hang the run.
        for (int round = 0; round < 20; round++) {
            idle();
            // The non-short-circuit | makes both answers run in every round. A round that answered
            // anything idles again, because the answer may start work or raise a new request.
            if (answerPermissions(activity, shadow) | answerDialog()) {
                continue;
            }
            break;
        }
        print(screen, activity);
        // Only the first activity started by this screen is followed; an intent without a
        // component (an implicit one) ends the run.
        Intent next = shadow.getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        ComponentName component = next.getComponent();
        System.out.println("-> starts " + component.getClassName());
        return next;
    }

    private boolean answerPermissions(Activity activity, ShadowActivity shadow) {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so the
        // activity is told every permission was granted, matching the grant just made on the
        // application.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        System.out.println("granted " + String.join(", ", request.requestedPermissions));
        return true;
    }

    /** Accepts the dialog on top, as a user would: its positive button, or a button that says 同意. */
    private boolean answerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View button = null;
        // Both the platform and the AndroidX AlertDialog are covered; for any other dialog the
        // search by text below is the only way to find a button.
        if (dialog instanceof android.app.AlertDialog) {
            button = ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
        } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
        }
        if (button == null) {
            button = findText(dialog.getWindow().getDecorView(), "同意");
        }
        // The texts are printed before giving up, so a dialog the start cannot answer still shows
        // in the output.
        System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        if (button == null) {
            return false;
        }
        System.out.println("accepted the dialog");
        button.performClick();
        return true;
    }

    private static View findText(View view, String text) {
        // Depth-first search for the first clickable TextView whose text begins with the prefix,
        // so a button reading "同意并继续" also matches "同意".
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + screen + ": " + activity.getClass().getName());
        System.out.println("  texts: " + texts(root));
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gives a 1×1 picture.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names the file by screen number and simple class name, for example
        // "1-SplashActivity.png".
        File png = new File(outDir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all of its children, so hidden
        // texts are not listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            texts.add("page " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and a looper idle, about half a second, give background
        // threads time to post their results to the main thread before those posts are run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
