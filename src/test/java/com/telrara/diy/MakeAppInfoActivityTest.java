/*
 * Tests that the app info screen fills the name from the launch extras, refuses to finish until a
 * logo exists, and gets the logo through a gallery pick followed by the system crop screen. Once
 * the test writes the crop output file, the edited name, the description and one tapped tag go
 * back to the editor with RESULT_CODE, and the screen finishes. The order matters: the crop intent
 * names the output file, so the file can only be written after that intent is captured.
 */
package com.telrara.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MakeAppInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nameDescriptionTagAndLogoGoBackToTheEditor() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts the screen for a result, so the intent is taken from the
        // started-for-result queue.
        MakeAppInfoActivity.launch(editor, "f00d", "海边");
        Intent start = shadowOf(editor).getNextStartedActivityForResult().intent;
        MakeAppInfoActivity activity = Robolectric.buildActivity(MakeAppInfoActivity.class, start).setup().get();
        assertEquals("海边", ((EditText) activity.findViewById(R.id.name_et)).getText().toString());

        // without a logo nothing goes back
        activity.findViewById(R.id.make_view).performClick();
        // With no logo, tapping make must neither finish the screen nor set a result.
        assertEquals(false, activity.isFinishing());

        // the logo: a picture from the gallery, cropped by the system's crop screen
        activity.findViewById(R.id.logo_iv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's URI is what the screen passes on to the crop request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop intent is fired right after the pick result, by the pick's result handler.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output path comes from the intent's EXTRA_OUTPUT, so the test writes the file
        // that the screen will read.
        File logo = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // A 400 by 400 JPEG is written, so a readable logo exists when the crop result
            // arrives.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ((EditText) activity.findViewById(R.id.name_et)).setText("海边壁纸");
        ((EditText) activity.findViewById(R.id.app_desc_et)).setText("蓝色的海");
        FlowLayout tags = activity.findViewById(R.id.labelLinearLayout);
        // Child 1 of the tag layout is the tag named "风景"; tapping it selects it.
        assertEquals("风景", ((Button) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        activity.findViewById(R.id.make_view).performClick();

        // The result uses the screen's own RESULT_CODE and not RESULT_OK.
        assertEquals(MakeAppInfoActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("海边壁纸", result.getStringExtra("app_name"));
        assertEquals("蓝色的海", result.getStringExtra("app_desc"));
        // Only the tapped tag appears in the tags list.
        assertEquals(Arrays.asList("风景"), result.getStringArrayListExtra("tags"));
        assertEquals(true, activity.isFinishing());
    }
}
