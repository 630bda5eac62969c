/*
 * Walks an avatar change end to end: from the me tab to ChooseHeadActivity, through the camera
 * permission and a written camera photo, then the uCrop screen and the upload, and back to the
 * tab. Robolectric starts no real activities, so each started intent is taken with shadowOf and
 * its result is handed back with receiveResult. At the end the test checks the server's stored
 * avatar, the app's user and the shown head image.
 */
package com.telrara.livewallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseHeadActivityTest {

    @Test
    public void aPhotoFromTheCameraIsCroppedUploadedAndShownInTheMeTab() throws Exception {
        // Must run before anything uses FileProvider. Otherwise its cached roots can still point
        // at an earlier test's data folder, and the camera output Uri would be built against it.
        MeTab.forgetFileProviderRoots();
        String id = MeTab.register("zhou@example.com", "secret1", "小周");
        MeTab me = new MeTab().logIn("zhou@example.com", "secret1");
        me.click(R.id.user_center_head_iv);
        ChooseHeadActivity choose = MeTab.follow(me.home, ChooseHeadActivity.class);

        // the camera opens once the user grants the permission
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose.findViewById(R.id.user_head_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(choose).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Granting on the application's shadow makes later permission checks pass.
        // onRequestPermissionsResult below then goes on as it would after the system dialog.
        shadowOf(choose.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Takes any start already queued, so the next getNextStartedActivityForResult returns the
        // intent started after the grant.
        shadowOf(choose).getNextStartedActivityForResult();
        choose.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera writes its photo where it was asked to
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = choose.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(choose).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult cropping = shadowOf(choose).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping.intent).setup().get();
        // 完成, under the picture
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Hands uCrop's result code and intent back to ChooseHeadActivity as if the crop screen
        // had closed. The upload and the update of the tab follow from this.
        shadowOf(choose).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        MeTab.idle();

        String avatar = MeTab.stored(id).getJSONObject("res").getJSONObject("user").getString("avatar");
        assertTrue(avatar, avatar.startsWith("http://img0.cdn.example/uploads/"));
        assertEquals(avatar, FloatApplication.getInstance().getUser_2().avatar);
        assertTrue(choose.isFinishing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) me.view(R.id.user_center_head_iv)).getDrawable()).getBitmap();
        // the square crop of the red photo
        assertEquals(shown.getWidth(), shown.getHeight());
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }
}
