/*
 * Checks the wallpaper settings screen, opened from a detail page for a text-wallpaper package
 * that the test installs. The open helper installs the package, lets a StarterActivity launch the
 * screen and waits until the font database has the AndroidClock font. The tests then read the
 * list's first row and the popups, dialogs and fragments it opens. The first test edits the text
 * and checks what is written into the package. The second feeds a combining item a picture from a
 * provider that offers no file path. The third fails a font download for want of storage, then
 * continues it and picks the font.
 */
package com.telrara.livewallpaper.preview;

import static com.telrara.livewallpaper.user.MeTab.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telrara.diy.album.PhotoChoseActivityTest;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.LwpPackages;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.StarterActivity;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /** An album that gives its pictures without a file path, as a cloud album does. */
    public static class CloudAlbum extends PhotoChoseActivityTest.Gallery {
        /**
         * Gives one row holding only a display name, whatever uri, projection or selection is
         * asked, so the picked picture comes with no file-path column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"sea.png"});
            return cursor;
        }
    }

    /**
     * Each test runs in its own Robolectric application, so state written through it is not seen
     * by the other tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Directory of the installed package, set by open; later paths such as user.data and text.png
     * are built from it.
     */
    private String lwp;
    /**
     * Set by open; each test must call open first or this stays null.
     */
    private ConfigActivity activity;

    /** The placeholder package (a text wallpaper) installed as id and its settings opened from its detail page. */
    private void open(String id) throws Exception {
        lwp = LwpPackages.install(app, id, "文字壁纸");
        StarterActivity caller = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // launchByDetail only queues the start intent on the caller; the next line takes that
        // intent and builds the screen from it.
        ConfigActivity.launchByDetail(caller, lwp);
        activity = Robolectric.buildActivity(ConfigActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Until the font entry is in place, the row's font strip may not hold the AndroidClock
        // item that the font test taps.
        idleUntil(() -> activity.getFontDb().hasContent("AndroidClock"));
    }

    /** The row of the package's one text item. */
    private View textRow() {
        // Child 0 is the one text item only while the list is laid out with it as its first
        // visible row.
        return ((ListView) activity.findViewById(R.id.listView)).getChildAt(0);
    }

    private String textName(String file) throws Exception {
        // Throws if user.data is missing, is not JSON, or has no text_info array with an entry
        // that has a name.
        return new JSONObject(FileUtil.readFileWhetherBOM(new File(file)))
                .getJSONArray("text_info").getJSONObject(0).getString("name");
    }

    @Test
    public void anEditedTextIsWrittenIntoThePackageWhileItsDefaultIsKept() throws Exception {
        open("lwp-edit");
        textRow().findViewById(R.id.textLayout).performClick();
        // Tapping the text area shows a popup window; its content view holds the edit box and the
        // OK button.
        View edit = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) edit.findViewById(R.id.editText)).setText("新年快乐");
        edit.findViewById(R.id.okBtn).performClick();
        activity.findViewById(R.id.completeBtn).performClick();
        // The complete button's work ends in the activity finishing, so the files below are read
        // only after it is done.
        idleUntil(activity::isFinishing);

        // The edited name reaches the package's user.data, while default/user.data keeps the
        // installed value, so the default can still be restored.
        assertEquals("新年快乐", textName(lwp + "/user.data"));
        assertEquals("你好", textName(lwp + "/default/user.data"));
        // text.png and default/text.png differ in byte length, so the text image was written anew,
        // not left as the default copy.
        assertFalse(FileUtil.getByte(new File(lwp, "text.png")).length
                == FileUtil.getByte(new File(lwp, "default/text.png")).length);
        // The flag key is "isConfig" followed by the package id, here "isConfiglwp-edit".
        assertTrue(PrefManager.getInstance().getBooleanFromPrefs(app, "isConfiglwp-edit", false));
        // Finishing the settings starts the preview screen.
        assertEquals(AwpPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCombiningItemTakesAPictureThatHasNoFilePath() throws Exception {
        open("lwp-comb");
        Robolectric.setupContentProvider(CloudAlbum.class, "cloud.album");
        // Adds the combining item's edit fragment for item "comb" and image "comb.png"; idling
        // lets the fragment transaction run before its button is found.
        CombModifyFragment.launch(activity, "comb", "comb.png");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.chooseBtn).performClick();
        // The album request that the choose button started is taken from the shadow, and its own
        // intent is handed back with RESULT_OK and the path-less uri.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://cloud.album/sea")));
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment, found by its tag, is still resumed, so the path-less picture was taken
        // without the fragment being removed or paused.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CombModifyFragment").isResumed());
    }

    /** The AndroidClock item in the row's font strip: the default font's label, then this one. */
    private ViewGroup clockFont() {
        // Inside the item, child 1 is the marker the test reads as "to download" and child 2 the
        // marker it reads as "picked".
        return (ViewGroup) ((ViewGroup) textRow().findViewById(R.id.chooseFontLayout)).getChildAt(1);
    }

    /** Taps the font; returns its download dialog. */
    private Dialog fontDialog() {
        clockFont().performClick();
        // The latest dialog is the one that this tap opened, so the tap must come before the
        // dialog is read.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aFontFromTheServerThatFailedForWantOfSpaceIsContinuedAndThenPicked() throws Exception {
        open("lwp-font");
        // Opening the screen must already have sent the stub backend a request for the
        // AndroidClock font; Backend.received keeps each request as a text line in this form.
        assertTrue(Backend.received().contains("GET service.example/v2/diy/font {name=AndroidClock}"));
        // Opens the row's font strip; the download marker is then visible because the font file is
        // not on disk yet.
        textRow().findViewById(R.id.fontLayout).performClick();
        assertEquals("to download", View.VISIBLE, clockFont().getChildAt(1).getVisibility());
        File storage = Environment.getExternalStorageDirectory();
        // Pointing external storage at a folder that does not exist makes the download fail, which
        // the screen reports as a no-memory error.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing").toPath());
        fontDialog().findViewById(R.id.downloadBtn).performClick();
        idleUntil(() -> "Error: SD card no memory.".equals(ShadowToast.getTextOfLatestToast()));

        // With the real storage back, the same font's dialog now offers to continue the failed
        // download instead of starting over.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Dialog dialog = fontDialog();
        assertEquals("offered to continue", View.VISIBLE, dialog.findViewById(R.id.continueTv).getVisibility());
        dialog.findViewById(R.id.continueTv).performClick();
        idleUntil(() -> !dialog.isShowing());
        // The stub backend serves its files from the folder named by the backend.dir system
        // property, so the saved font must match that file byte for byte.
        File served = new File(System.getProperty("backend.dir"), "static/font/AndroidClock.ttf");
        assertArrayEquals(Files.readAllBytes(served.toPath()), FileUtil.getByte(new File(Const.DIR.CONFIG_FONT, "AndroidClock")));
        assertEquals("downloaded", View.GONE, clockFont().getChildAt(1).getVisibility());
        // A tap on a font that is already downloaded picks it; after idling, the picked marker is
        // visible.
        clockFont().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("picked", View.VISIBLE, clockFont().getChildAt(2).getVisibility());
    }
}
