/*
 * Follows a logged-in user from the hot avatar page into AvatarDetailActivity. The pager must open
 * at the tapped position. Downloading passes an explanation dialog and a granted permission
 * request before the image is written under Const.DIR.APP and inserted into MediaStore. The
 * favourite button adds to and removes from the server's list, and reopening the avatar shows the
 * downloaded state.
 */
package com.telrara.livewallpaper.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.favor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics mode makes Robolectric run real graphics code, so the saved image below is
 * actually drawn and encoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarDetailActivityTest {

    @Test
    public void thePagerStartsAtTheTappedAvatarSavesItToTheGalleryAndTheServerKeepsItsFavourite() throws Exception {
        Screens.logIn();
        AwpHomeActivity home = Screens.home();
        home.findViewById(R.id.fourth_Layout).performClick();
        Screens.idle();
        // Page 3 is the hot list; child 2 is its third cell, and the pager below must open at that
        // same index.
        Screens.avatarTab(home, 3).getChildAt(2).performClick();

        Activity detail = Screens.next(home);
        RecyclerView pages = detail.findViewById(R.id.rvDetails);
        assertEquals(5, pages.getAdapter().getItemCount());
        assertEquals(2, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());

        // the app explains why it needs the storage, then asks for it; the user allows both
        detail.findViewById(R.id.flDownload).performClick();
        // Accepting the explanation dialog leads to the runtime permission request read below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        shadowOf(detail.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric does not answer permission requests, so the callback is called by hand; a
        // new int array is all zeros, which is PERMISSION_GRANTED for every permission.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Screens.idle();

        assertTrue(new File(Const.DIR.APP, "avatars/thumb_a5.jpg").length() > 0);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(detail.getContentResolver()).getInsertStatements();
        // The last insert of this run is taken as the gallery entry for the saved avatar.
        ShadowContentResolver.InsertStatement gallery = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getUri());
        assertTrue(gallery.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith("_avatar.jpg"));
        assertEquals("已下载", ((Button) detail.findViewById(R.id.flDownload)).getText().toString());

        View favour = detail.findViewById(R.id.iv_favor);
        favour.performClick();
        Screens.idle();
        // The favourite is checked against the server's own list rather than the button state.
        assertEquals(Collections.singletonList("a5"), Screens.serverFavourites("avatar"));
        favour.performClick();
        Screens.idle();
        assertEquals(Collections.emptyList(), Screens.serverFavourites("avatar"));

        // opened again, the saved avatar's button says so at once
        Screens.avatarTab(home, 3).getChildAt(2).performClick();
        // The same cell opens a new detail screen whose button already reads 已下载, because the file
        // was saved above.
        assertEquals("已下载", ((Button) Screens.next(home).findViewById(R.id.flDownload)).getText().toString());
    }
}
