/*
 * Checks that favouriting and then unfavouriting an avatar changes what the next detail screen for
 * the same avatar shows. Each round opens a fresh AvatarDetailActivity through openAvatar, so the
 * selected state read comes from what the previous click left behind, not from the old screen.
 */
package com.telrara.livewallpaper.favor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.avatar.AvatarDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavorUtilsTest {

    /** Opens the first recommended avatar from the avatar tab; gives its favourite button. */
    private static View openAvatar(AwpHomeActivity home) throws Exception {
        // Child 1 of the recommended page is its first avatar, since child 0 is the section title.
        Screens.avatarTab(home, 1).getChildAt(1).performClick();
        AvatarDetailActivity detail = Screens.next(home);
        return detail.findViewById(R.id.iv_favor);
    }

    @Test
    public void detailScreensShowTheCachedFavouriteStateAfterAnAddAndARemove() throws Exception {
        // Logs in first so the clicks change a user's favourites.
        Screens.logIn();
        AwpHomeActivity home = Screens.home();
        View favour = openAvatar(home);
        assertFalse(favour.isSelected());
        favour.performClick();
        Screens.idle();

        favour = openAvatar(home);
        assertTrue(favour.isSelected());
        favour.performClick();
        Screens.idle();

        assertFalse(openAvatar(home).isSelected());
    }
}
