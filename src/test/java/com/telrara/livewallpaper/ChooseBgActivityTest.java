/*
 * Follows a user changing the profile background from the gallery through to the server. A level-3
 * login through the MeTab helper makes the choose button visible; the gallery pick returns a blue
 * 90 by 160 JPEG, the crop activity is built from the intent the screen starts, its done button is
 * clicked and its result fed back. Native graphics mode gives bitmaps real pixels, so the end
 * check can draw the me tab's background and sample its colour, besides checking the stored bg URL
 * on the server and in the app's user.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrara.livewallpaper.user.MeTab;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseBgActivityTest {

    @Test
    public void aPictureFromTheGalleryBecomesTheBackgroundOnTheServer() throws Exception {
        // the background can be changed from level 3 on
        MeTab me = new MeTab().logIn("lv@example.com", "green123");
        View chooseBg = me.openProfile().getView().findViewById(R.id.chooseBg);
        assertTrue(chooseBg.isShown());
        chooseBg.performClick();
        ChooseBgActivity choose = MeTab.follow(me.home, ChooseBgActivity.class);

        // Storage permissions are granted before the gallery button is clicked, since a pick
        // intent is expected straight after the click.
        shadowOf(choose.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose.findViewById(R.id.user_head_galley).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picture = new File(choose.getFilesDir(), "picked.jpg");
        // JPEG is lossy, so the colour check at the end uses thresholds instead of exact values.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the file as the picked picture, which starts the crop request read next.
        shadowOf(choose).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult cropping = shadowOf(choose).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping.intent).setup().get();
        // 完成, under the picture
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Hands the crop's result code and intent back to the choose screen as its activity
        // result.
        shadowOf(choose).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Waits for the upload and the user update before the checks.
        MeTab.idle();

        assertTrue(choose.isFinishing());
        // Reads the user as the test backend stored it and takes res.user.bg.
        String bg = MeTab.stored("u3").getJSONObject("res").getJSONObject("user").getString("bg");
        assertTrue(bg, bg.startsWith("http://img0.cdn.example/uploads/u3-bg-"));
        // The app's logged-in user must carry the same URL.
        assertEquals(bg, FloatApplication.getInstance().getUser_2().bg);
        // the me tab's background is the blue picture, no longer the grey cover
        Drawable shown = ((ImageView) me.view(R.id.iv_bg)).getDrawable();
        // The drawable is drawn into a 20 by 20 bitmap and its centre sampled; strong blue with
        // little red rules out a grey, whose channels are about equal.
        Bitmap drawn = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, 20, 20);
        shown.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(10, 10);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }
}
