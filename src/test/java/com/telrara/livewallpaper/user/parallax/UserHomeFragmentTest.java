/*
 * Opens UserHomeFragment for a given author id on the home screen. It waits on conditions rather
 * than a fixed time, because the content arrives through child fragments and server answers. One
 * test checks that the works list fills and the error layout stays hidden. The other checks that a
 * signed-in user's follow button turns from follow to unfollow.
 */
package com.telrara.livewallpaper.user.parallax;

import static com.telrara.livewallpaper.user.MeTab.idle;
import static com.telrara.livewallpaper.user.MeTab.idleUntil;
import static com.telrara.livewallpaper.user.MeTab.startHome;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.user.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {

    @Test
    public void anAuthorsPageListsTheirWorks() throws Exception {
        AwpHomeActivity home = startHome().get();
        UserBean author = new UserBean();
        author.id = "u3";
        UserHomeFragment.launch(home, author);
        idle();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("UserHomeFragment");
        // The works list lives in the first child fragment, which appears only after the page
        // loads. idleUntil gives up after about 10 s, and get(0) below then fails.
        idleUntil(() -> page.getChildFragmentManager().getFragments().size() > 0);
        final View works = page.getChildFragmentManager().getFragments().get(0).getView();
        final ListView list = works.findViewById(R.id.listView);
        idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);

        // Gives the list a 480 by 1600 size before its visibility and the error layout are
        // checked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(View.GONE, works.findViewById(R.id.load_err_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aSignedInUserSeesWhetherTheyFollowTheAuthorAndFollows() throws Exception {
        // This account is not registered by the test, so the server must already know it.
        MeTab me = new MeTab().logIn("lv@example.com", "green123");
        UserBean author = new UserBean();
        author.id = "u1";
        UserHomeFragment.launch(me.home, author);
        idle();
        final Button follow = me.home.findViewById(R.id.user_following_bt);
        idleUntil(() -> follow.getText().toString().equals("+ 关注"));
        assertEquals("+ 关注", follow.getText().toString());

        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals("- 取消关注"));
        assertEquals("- 取消关注", follow.getText().toString());
    }
}
