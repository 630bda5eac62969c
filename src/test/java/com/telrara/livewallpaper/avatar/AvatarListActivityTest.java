/*
 * Opens the avatar categories page after a tap on third_Layout, taps the second category, and
 * checks that the started screen bears that category's title and lists its two avatars, read
 * through NavAvatarFragmentTest.shown.
 */
package com.telrara.livewallpaper.avatar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.favor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AvatarListActivityTest {

    @Test
    public void aTappedCategoryOpensItsAvatars() throws Exception {
        AwpHomeActivity home = Screens.home();
        home.findViewById(R.id.third_Layout).performClick();
        Screens.idle();
        // Page 2 holds the categories; child 1 is 风景, the second of the three the server sends.
        Screens.avatarTab(home, 2).getChildAt(1).performClick();

        Activity category = Screens.next(home);
        assertEquals("风景", ((TextView) category.findViewById(R.id.title)).getText().toString());
        // Screens.list picks the first shown, non-empty RecyclerView under the content view.
        assertEquals(Arrays.asList("a2", "a5"), NavAvatarFragmentTest.shown(Screens.list(category.findViewById(R.id.content))));
    }
}
