/*
 * Opens the DIY editor (AwpPreviewActivity) on a small template and checks three flows. An online
 * resource is downloaded and then applied, a work is saved into the local folder and the wallpaper
 * database, and a saved work is uploaded only after the user logs in. The @Before method writes
 * the template under DIY_EDITING and opens the editor on it. The field editor is then shared by
 * every helper and test. Background work is waited for by repeated idle rounds with bounded retry
 * counts rather than by callbacks.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.telrara.diy.DiyResFragment;
import com.telrara.livewallpaper.data.diy.DiyNewTemplateBean;
import com.telrara.livewallpaper.db.DbHelper;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.services.DownloadService;
import com.telrara.livewallpaper.user.MeTab;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.utils.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AwpPreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The editor under test, replaced each time openTheEditor(String) runs.
     */
    private AwpPreviewActivity editor;
    /**
     * The template folder; its name "f00d.zip" gives the work its id f00d in the database and at
     * Qiniu.
     */
    private File lwp;

    /**
     * About half a second per call: ten 50 ms sleeps, each followed by running all queued
     * main-looper tasks.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A template as CreateTemplateTask leaves it, opened in the editor as PhotoChoseActivity does. */
    @Before
    public void openTheEditor() throws Exception {
        // Reports external storage as mounted, since the Const.DIR folders used below live there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // LitePal is initialized for this application, and DbHelper.closeDb drops any database
        // handle so the test works on fresh databases.
        LitePal.initialize(app);
        DbHelper.closeDb();
        lwp = new File(Const.DIR.DIY_EDITING, "f00d.zip");
        // mkdirs makes "f00d.zip" a directory, and the template file is written inside it.
        lwp.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(lwp, "adklwp.lwp"))) {
            // The template file is eight bytes of header, two little-endian ints each of value 1,
            // followed by a JSON body with an empty ExtDbs array.
            out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(1).array());
            out.write("{\"ExtDbs\":[]}".getBytes("UTF-8"));
        }
        openTheEditor(null);
    }

    /** The editor as PhotoChoseActivity opens it, for a label when one is given. */
    private void openTheEditor(String label) {
        // A plain activity stands in for the chooser, so the editor is opened through the same
        // launch methods and intent the app itself uses.
        Activity chooser = Robolectric.buildActivity(Activity.class).setup().get();
        if (label == null) {
            AwpPreviewActivity.launchDiyNormal(chooser, lwp.getPath(), new DiyNewTemplateBean());
        } else {
            AwpPreviewActivity.launchDiyLabel(chooser, lwp.getPath(), new DiyNewTemplateBean(), label);
        }
        // The editor is built from the intent the launch method started, so it gets the path,
        // template and label as they were passed.
        editor = Robolectric.buildActivity(AwpPreviewActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
    }

    /** Saves the work under a name from the save button's name dialog, until the dialog tagged next shows. */
    private DialogFragment save(String name, String desc, String next) throws InterruptedException {
        // The save button opens a name dialog tagged "DiySetNameFragment"; the name and
        // description are typed into it and committed.
        editor.findViewById(R.id.saveBtn).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("DiySetNameFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.edit)).setText(name);
        ((EditText) dialog.getDialog().findViewById(R.id.desc)).setText(desc);
        dialog.getDialog().findViewById(R.id.id_dialog_commit).performClick();
        // Up to 40 rounds of about half a second wait for the dialog tagged next; the result is
        // null if it never appears.
        for (int i = 0; i < 40 && editor.getSupportFragmentManager().findFragmentByTag(next) == null; i++) {
            idle();
        }
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(next);
    }

    private View resPanelItem(int position) {
        // The first child of resListview is the row that holds the panel's items, so position
        // indexes those items.
        return ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.resListview)).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void aResourceOfATabIsDownloadedFromTheServerAndApplied() throws Exception {
        // the 全屏 (particle) tab has nothing downloaded yet, so its online resources open
        View tabs = ((ViewGroup) editor.findViewById(R.id.tabListview)).getChildAt(0);
        ((ViewGroup) tabs).getChildAt(3).performClick();
        DiyResFragment online = null;
        // Waits until the browser fragment exists and its grid has loaded resources from the
        // server, for at most 40 rounds.
        for (int i = 0; i < 40 && (online == null || ((GridView) online.getView().findViewById(R.id.gridView)).getCount() == 0); i++) {
            idle();
            online = (DiyResFragment) editor.getSupportFragmentManager().findFragmentById(R.id.content_fragment)
                    .getChildFragmentManager().getFragments().get(0);
        }
        GridView grid = online.getView().findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());

        // The first tap on a resource not yet downloaded queues it by id in mDiyDownloadList and
        // starts DownloadService.
        grid.performItemClick(null, 0, 0);
        assertTrue(editor.mDiyDownloadList.contains("res11"));
        // Robolectric records started services without running them, so the service is built here
        // and handed the intent the editor sent.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The download is done once the editor clears its id from the list.
        for (int i = 0; i < 40 && !editor.mDiyDownloadList.isEmpty(); i++) {
            idle();
        }
        Cursor c = editor.getDiyResDb().getContent("res11");
        // The database holds the path relative to DIY_RES, and the file is checked under that
        // folder below.
        assertEquals("diy/particle/res11/adklwp.lwp", c.getString(c.getColumnIndex("path")));
        assertEquals(5, c.getInt(c.getColumnIndex("type")));
        c.close();
        assertTrue(new File(Const.DIR.DIY_RES, "diy/particle/res11/adklwp.lwp").isFile());

        // tapped again it is applied: the browser closes and the tab's list marks it as the one in use
        grid.performItemClick(null, 0, 0);
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.content_fragment));
        // "more", "clear", then the downloaded resource
        assertEquals(3, ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.resListview)).getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, resPanelItem(2).findViewById(R.id.underLine).getVisibility());
        assertEquals(View.GONE, resPanelItem(1).findViewById(R.id.underLine).getVisibility());
    }

    @Test
    public void theWorkSavedUnderANameLandsInLocalAndTheWallpaperDatabase() throws Exception {
        // Saving without a label ends at the dialog tagged "DiySaveDialog"; a null result would
        // mean it never showed.
        assertNotNull(save("海边", "蓝色的海", "DiySaveDialog"));

        // The work is copied under LOCAL with the same folder name and gains a thumb file next to
        // the template.
        File saved = new File(Const.DIR.LOCAL, "f00d.zip");
        assertTrue(new File(saved, "adklwp.lwp").isFile());
        assertTrue(new File(saved, "thumb").isFile());
        Cursor c = new MyWallpaperDbAdapter(app).getContent("f00d");
        assertEquals("海边", c.getString(c.getColumnIndex("name")));
        c.close();
        assertTrue(PrefsUtil.isDiySaveSuccess(app));
        // After saving, the editor marks the editing as exited and the prefs record the save as a
        // success.
        assertTrue(editor.isExitEdit);
    }

    @Test
    public void aSavedWorkIsUploadedWithItsDescriptionAndTagsOnceTheUserLogsIn() throws Exception {
        // The account exists on the backend, but this app session is not logged in yet.
        String uid = MeTab.register("hai@example.com", "secret1", "小海");
        // Opening with a label makes save end at the upload dialog tagged "DiyTopFragment" instead
        // of the plain save dialog.
        openTheEditor("风景");
        DialogFragment top = save("海边", "", "DiyTopFragment");
        ((EditText) top.getDialog().findViewById(R.id.desc)).setText("蓝色的海");
        ((ViewGroup) top.getDialog().findViewById(R.id.labelLinearLayout)).getChildAt(2).performClick();
        View upload = top.getDialog().findViewById(R.id.id_dialog_commit);
        // Counts the Qiniu requests the backend has seen so far, so the count can be compared
        // after the upload attempt.
        long qiniu = Backend.received().stream().filter(r -> r.contains("qiniup.com")).count();
        upload.performClick();
        // The upload asks for confirmation in an AlertDialog; its positive button goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // not logged in: the login screen opens and nothing goes to Qiniu
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(qiniu, Backend.received().stream().filter(r -> r.contains("qiniup.com")).count());
        // MeTab.follow opens the login activity the editor started.
        UserOuterActivity login = MeTab.follow(editor, UserOuterActivity.class);

        ((CheckBox) login.findViewById(R.id.cb_user)).setChecked(true);
        MeTab.type(login, R.id.user_login_mail_et, "hai@example.com");
        MeTab.type(login, R.id.user_login_pwd_et, "secret1");
        login.findViewById(R.id.user_login_btn).performClick();
        MeTab.idle();
        // The same upload button is tapped again, now logged in; up to 60 rounds wait for the
        // editor to finish.
        upload.performClick();
        for (int i = 0; i < 60 && !editor.isFinishing(); i++) {
            idle();
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // the work is stored at Qiniu under its own id
        assertTrue(Backend.received().stream().anyMatch(r -> r.contains("qiniup.com") && r.contains("key=f00d")));
        // the user's works list holds it, with its description and tags
        URL works = new URL(String.format(Const.URL.DIY_USER_WALLPAPER, uid));
        JSONArray list = new JSONObject(new Scanner(works.openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("resp");
        assertEquals(1, list.length());
        JSONObject work = list.getJSONObject(0);
        assertEquals("海边", work.getString("name"));
        assertEquals("蓝色的海", work.getString("desc"));
        // The stored tags are DIY, 动漫 and 风景; 风景 is the label the editor was opened with.
        assertEquals("[\"DIY\",\"动漫\",\"风景\"]", work.getJSONArray("tag").toString());
    }
}
